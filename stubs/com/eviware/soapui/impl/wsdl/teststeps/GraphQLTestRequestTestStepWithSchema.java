// Stand-in for the host desktop tool's GraphQL request test step.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class GraphQLTestRequestTestStepWithSchema extends WsdlTestStep {
	public GraphQLTestRequestTestStepWithSchema(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		super(testCase, config, forLoadTest);
	}
}
