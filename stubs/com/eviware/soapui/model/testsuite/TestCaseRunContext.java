// Stand-in for the host desktop tool's run context: named values for property expansion.
package com.eviware.soapui.model.testsuite;

public interface TestCaseRunContext {
	Object getProperty(String name);
}
