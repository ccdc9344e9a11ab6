// Stand-in for the host desktop tool's REST virt action: its name, which it tells its listeners of, its
// dispatch style, dispatcher and responses.
package com.eviware.soapui.ready.virt.rest;

import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.ConditionalMatchMockOperationDispatcher;
import com.eviware.soapui.model.mock.MockOperation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public class RestMockActionPro extends RestMockAction implements MockOperation {
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private final String dispatchStyle;
	private final MockOperationDispatcher dispatcher;
	private final List<RestMockResponse> responses = new ArrayList<>();
	private String name;

	public RestMockActionPro(String name, String dispatchStyle) {
		super(null, null);
		this.name = name;
		this.dispatchStyle = dispatchStyle;
		dispatcher = "CONDITIONAL_MATCH".equals(dispatchStyle) ? new ConditionalMatchMockOperationDispatcher() : new MockOperationDispatcher() {
		};
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		changes.firePropertyChange(NAME_PROPERTY, oldName, name);
	}

	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changes.addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public String getDispatchStyle() {
		return dispatchStyle;
	}

	@Override
	public MockOperationDispatcher getDispatcher() {
		return dispatcher;
	}

	@Override
	public List<RestMockResponse> getMockResponses() {
		return responses;
	}
}
