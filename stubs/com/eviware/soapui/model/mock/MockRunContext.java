// Stand-in for the host desktop tool's mock run context type.
package com.eviware.soapui.model.mock;

public interface MockRunContext {
}
