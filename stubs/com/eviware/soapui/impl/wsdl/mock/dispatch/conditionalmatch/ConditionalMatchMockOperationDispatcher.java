// Stand-in for the host desktop tool's conditional-match dispatcher: its default response, the listener
// told when that changes, and the filters applied to its conditions while they are edited.
package com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch;

import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;

import java.util.ArrayList;
import java.util.List;

public class ConditionalMatchMockOperationDispatcher implements MockOperationDispatcher {
	private final List<String> filters = new ArrayList<>();
	private String defaultResponse;
	private Runnable changeDefaultResponseListener;

	public void setChangeDefaultResponseListener(Runnable listener) {
		changeDefaultResponseListener = listener;
	}

	public String getDefaultResponse() {
		return defaultResponse;
	}

	public void setDefaultResponse(String response) {
		defaultResponse = response;
		if (changeDefaultResponseListener != null) {
			changeDefaultResponseListener.run();
		}
	}

	public List<String> getFilters() {
		return filters;
	}

	public void clearFilters() {
		filters.clear();
	}
}
