// Stand-in for the host desktop tool's test case runner.
package com.eviware.soapui.model.testsuite;

public interface TestCaseRunner extends TestRunner {
}
