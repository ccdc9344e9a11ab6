// Stand-in for the host desktop tool's operation of a mock service: its dispatch style, dispatcher and
// responses.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.model.ModelItem;

import java.util.List;

public interface MockOperation extends ModelItem {
	String getDispatchStyle();

	MockOperationDispatcher getDispatcher();

	List<? extends GenericMockResponse> getMockResponses();
}
