// Stand-in for the host desktop tool's assertable item.
package com.eviware.soapui.model.testsuite;

public interface Assertable {
}
