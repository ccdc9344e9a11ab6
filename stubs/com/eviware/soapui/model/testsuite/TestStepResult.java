// Stand-in for the host desktop tool's test step result.
package com.eviware.soapui.model.testsuite;

public interface TestStepResult {
	enum TestStepStatus {
		UNKNOWN, OK, FAILED, CANCELED
	}

	TestStepStatus getStatus();

	String[] getMessages();
}
