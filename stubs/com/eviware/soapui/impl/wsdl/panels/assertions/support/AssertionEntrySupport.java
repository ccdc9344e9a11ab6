// Stand-in for the host desktop tool's helper that turns a chosen source and property into what is
// asserted.
package com.eviware.soapui.impl.wsdl.panels.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.Assertable;

public class AssertionEntrySupport {
	/**
	 * An assertable source is asserted itself; any other source through its property.
	 */
	public static Assertable getAssertable(TestModelItem source, String propertyName, AssertionTestStep testStep) {
		if (source instanceof Assertable) {
			return (Assertable) source;
		}
		return new AssertionEntrySource() {
		};
	}
}
