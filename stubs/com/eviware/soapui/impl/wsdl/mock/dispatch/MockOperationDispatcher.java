// Stand-in for the host desktop tool's dispatcher that picks a mock operation's response.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

public interface MockOperationDispatcher {
}
