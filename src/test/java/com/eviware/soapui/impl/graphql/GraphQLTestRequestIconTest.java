/*
 * Checks that query and mutation test requests pick their icon from the assertion status and from
 * whether their step is disabled. The icon starts as default, turns to pass on VALID and fail on
 * FAILED, and goes back to default once the step is disabled, even while the status is still
 * FAILED. Each icon is identified by its description, a resource path built from the kind.
 */
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLRequestConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.graphql.GraphQLTestRequestWithSchema.AssertionStatus;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStepWithSchema;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GraphQLTestRequestIconTest {
	private static void assertIconsFollowState(String kind, GraphQLTestRequestWithSchema request,
			GraphQLTestRequestTestStepWithSchema step) {
		assertEquals("/gql-" + kind + "-default.png", request.getIcon().getDescription());
		request.setAssertionStatus(AssertionStatus.VALID);
		assertEquals("/gql-" + kind + "-pass.png", request.getIcon().getDescription());
		request.setAssertionStatus(AssertionStatus.FAILED);
		assertEquals("/gql-" + kind + "-fail.png", request.getIcon().getDescription());
		step.setDisabled(true);
		assertEquals("/gql-" + kind + "-default.png", request.getIcon().getDescription());
		// The width is read from the last icon, the default shown for a disabled step.
		assertEquals(21, request.getIcon().getIconWidth());
	}

	@Test
	public void queryAndMutationIconsFollowTheRequestState() {
		// Each request gets its own step with no test case, so disabling the query's step does not
		// touch the mutation's.
		GraphQLTestRequestTestStepWithSchema queryStep = new GraphQLTestRequestTestStepWithSchema(null, new TestStepConfig(), false);
		assertIconsFollowState("query", new GraphQLQueryTestRequest(new GraphQLOperation(), new GraphQLRequestConfig(), queryStep, false), queryStep);
		GraphQLTestRequestTestStepWithSchema mutationStep = new GraphQLTestRequestTestStepWithSchema(null, new TestStepConfig(), false);
		assertIconsFollowState("mutation", new GraphQLMutationTestRequest(new GraphQLOperation(), new GraphQLRequestConfig(), mutationStep, false), mutationStep);
	}
}
