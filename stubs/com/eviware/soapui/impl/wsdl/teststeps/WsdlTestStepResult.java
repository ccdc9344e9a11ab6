// Stand-in for the host desktop tool's result of one test step run: status, messages and time taken.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.ArrayList;
import java.util.List;

public class WsdlTestStepResult implements TestStepResult {
	private final TestStep testStep;
	private final List<String> messages = new ArrayList<>();
	private TestStepStatus status = TestStepStatus.UNKNOWN;
	private long startTime;
	private long timeTaken;

	public WsdlTestStepResult(TestStep testStep) {
		this.testStep = testStep;
	}

	public TestStep getTestStep() {
		return testStep;
	}

	@Override
	public TestStepStatus getStatus() {
		return status;
	}

	public void setStatus(TestStepStatus status) {
		this.status = status;
	}

	public void addMessage(String message) {
		messages.add(message);
	}

	@Override
	public String[] getMessages() {
		return messages.toArray(new String[0]);
	}

	public void startTimer() {
		startTime = System.currentTimeMillis();
	}

	public void stopTimer() {
		timeTaken = System.currentTimeMillis() - startTime;
	}

	public long getTimeTaken() {
		return timeTaken;
	}
}
