/*
 * Gives a schema-backed GraphQL mutation test request its own set of status icons, loaded from
 * classpath resource paths, and otherwise relies on the parent class. It matches the query request
 * class except for the image paths.
 */
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLRequestConfig;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStepWithSchema;
import com.eviware.soapui.support.UISupport;

public class GraphQLMutationTestRequest extends GraphQLTestRequestWithSchema {
	private static final String DEFAULT_ICON_PATH = "/gql-mutation-default.png";
	private static final String PASS_ICON_PATH = "/gql-mutation-pass.png";
	private static final String PASS_COLOR_BLIND_ICON_PATH = "/gql_mutation_pass_color_blind.png";
	private static final String FAIL_ICON_PATH = "/gql-mutation-fail.png";
	private static final String FAIL_COLOR_BLIND_ICON_PATH = "/gql_mutation_fail_color_blind.png";
	private static final String ANIMATION_ICON_PATH = "/gql-mutation-animation.png";

	public GraphQLMutationTestRequest(GraphQLOperation operation, GraphQLRequestConfig requestConfig,
			GraphQLTestRequestTestStepWithSchema requestStep, boolean forLoadTest) {
		super(operation, requestConfig, requestStep, forLoadTest);
	}

	/**
	 * Fills the inherited icon fields. The pass and fail icons each have a colour-blind variant,
	 * while the unknown and disabled states both use the default image, the disabled one with an
	 * extra 1.3 argument.
	 */
	@Override
	protected void initIcons() {
		validRequestIcon = UISupport.createImageIcon(PASS_ICON_PATH);
		validRequestColorBlindIcon = UISupport.createImageIcon(PASS_COLOR_BLIND_ICON_PATH);
		failedRequestIcon = UISupport.createImageIcon(FAIL_ICON_PATH);
		failedRequestColorBlindIcon = UISupport.createImageIcon(FAIL_COLOR_BLIND_ICON_PATH);
		unknownRequestIcon = UISupport.createImageIcon(DEFAULT_ICON_PATH);
		disabledRequestIcon = UISupport.createImageIcon(DEFAULT_ICON_PATH, 1.3);
		// The animator gets this request, the default and animation image paths, and the value 4.
		setIconAnimator(new TestRequestIconAnimator(this, DEFAULT_ICON_PATH, ANIMATION_ICON_PATH, 4));
	}
}
