// Stand-in for the host desktop tool's mock response.
package com.eviware.soapui.model.mock;

public interface MockResponse {
}
