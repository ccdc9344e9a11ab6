// Stand-in for the host desktop tool's icon animator of running requests: it does not animate.
package com.eviware.soapui.impl.graphql;

public class TestRequestIconAnimator {
	public TestRequestIconAnimator(GraphQLTestRequestWithSchema request, String basePath, String animationPath, int frames) {
	}
}
