// Stand-in for the host desktop tool's project environment.
package com.eviware.soapui.model.environment;

public interface Environment {
	String getName();
}
