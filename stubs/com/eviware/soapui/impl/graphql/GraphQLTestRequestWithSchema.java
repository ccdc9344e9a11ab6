// Stand-in for the host desktop tool's GraphQL test request: its icon follows the step's disabled state
// and the request's assertion status.
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLRequestConfig;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStepWithSchema;

import javax.swing.ImageIcon;

public abstract class GraphQLTestRequestWithSchema {
	public enum AssertionStatus {
		UNKNOWN, VALID, FAILED
	}

	protected ImageIcon validRequestIcon;
	protected ImageIcon validRequestColorBlindIcon;
	protected ImageIcon failedRequestIcon;
	protected ImageIcon failedRequestColorBlindIcon;
	protected ImageIcon unknownRequestIcon;
	protected ImageIcon disabledRequestIcon;
	private final GraphQLTestRequestTestStepWithSchema requestStep;
	private TestRequestIconAnimator iconAnimator;
	private AssertionStatus assertionStatus = AssertionStatus.UNKNOWN;

	protected GraphQLTestRequestWithSchema(GraphQLOperation operation, GraphQLRequestConfig requestConfig,
			GraphQLTestRequestTestStepWithSchema requestStep, boolean forLoadTest) {
		this.requestStep = requestStep;
		if (!forLoadTest) {
			initIcons();
		}
	}

	protected abstract void initIcons();

	protected void setIconAnimator(TestRequestIconAnimator iconAnimator) {
		this.iconAnimator = iconAnimator;
	}

	public void setAssertionStatus(AssertionStatus assertionStatus) {
		this.assertionStatus = assertionStatus;
	}

	public ImageIcon getIcon() {
		if (requestStep.isDisabled()) {
			return disabledRequestIcon;
		}
		switch (assertionStatus) {
			case VALID:
				return validRequestIcon;
			case FAILED:
				return failedRequestIcon;
			default:
				return unknownRequestIcon;
		}
	}
}
