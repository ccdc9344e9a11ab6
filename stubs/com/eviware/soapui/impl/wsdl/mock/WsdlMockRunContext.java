// Stand-in for the host desktop tool's mock run context.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.mock.MockRunContext;

public class WsdlMockRunContext implements MockRunContext {
}
