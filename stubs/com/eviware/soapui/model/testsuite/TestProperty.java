// Stand-in for the host desktop tool's test property.
package com.eviware.soapui.model.testsuite;

public interface TestProperty {
	String getName();

	String getValue();
}
