// Stand-in for the host desktop tool's mock runner type.
package com.eviware.soapui.model.mock;

public interface MockRunner {
	MockRunContext getMockContext();
}
