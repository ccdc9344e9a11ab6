/*
 * Gives a schema-backed GraphQL query test request its own status icons from classpath resource
 * paths; only initIcons is overridden, and the rest comes from the parent class.
 */
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLRequestConfig;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStepWithSchema;
import com.eviware.soapui.support.UISupport;

public class GraphQLQueryTestRequest extends GraphQLTestRequestWithSchema {

	private static final String DEFAULT_ICON_PATH = "/gql-query-default.png";
	private static final String PASS_ICON_PATH = "/gql-query-pass.png";
	private static final String PASS_COLOR_BLIND_ICON_PATH = "/gql_query_pass_color_blind.png";
	private static final String FAIL_ICON_PATH = "/gql-query-fail.png";
	private static final String FAIL_COLOR_BLIND_ICON_PATH = "/gql_query_fail_color_blind.png";
	private static final String ANIMATION_ICON_PATH = "/gql-query-animation.png";

	public GraphQLQueryTestRequest(GraphQLOperation operation, GraphQLRequestConfig requestConfig,
			GraphQLTestRequestTestStepWithSchema requestStep, boolean forLoadTest) {
		super(operation, requestConfig, requestStep, forLoadTest);
	}

	/**
	 * Assigns the parent's icon fields. Pass and fail each have a normal and a colour-blind image,
	 * and the unknown and disabled icons share the default image, the disabled one created with
	 * 1.3.
	 */
	@Override
	protected void initIcons() {
		validRequestIcon = UISupport.createImageIcon(PASS_ICON_PATH);
		validRequestColorBlindIcon = UISupport.createImageIcon(PASS_COLOR_BLIND_ICON_PATH);
		failedRequestIcon = UISupport.createImageIcon(FAIL_ICON_PATH);
		failedRequestColorBlindIcon = UISupport.createImageIcon(FAIL_COLOR_BLIND_ICON_PATH);
		unknownRequestIcon = UISupport.createImageIcon(DEFAULT_ICON_PATH);
		disabledRequestIcon = UISupport.createImageIcon(DEFAULT_ICON_PATH, 1.3);
		// The animator is built from this request, the default and animation paths, and 4, and is
		// then registered through setIconAnimator.
		setIconAnimator(new TestRequestIconAnimator(this, DEFAULT_ICON_PATH, ANIMATION_ICON_PATH, 4));
	}
}
