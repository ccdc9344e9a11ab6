// Stand-in for the host desktop tool's result of a mock request.
package com.eviware.soapui.model.mock;

public interface MockResult {
}
