// Stand-in for the host desktop tool's test runner.
package com.eviware.soapui.model.testsuite;

public interface TestRunner {
	enum Status {
		INITIALIZED, RUNNING, CANCELED, FINISHED, FAILED
	}

	Status getStatus();
}
