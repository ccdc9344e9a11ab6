// Stand-in for the host desktop tool's test step.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.TestModelItem;

public interface TestStep extends TestModelItem {
	boolean isDisabled();
}
