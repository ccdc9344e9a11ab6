// Stand-in for the virt server's logged mock result (a virt server can't be had): the operation it went to.
package com.welvitro.servicev.core.model.impl;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockResult;

public class SerializableMockResultFacade implements MockResult {
	private final String operationName;

	public SerializableMockResultFacade(String operationName) {
		this.operationName = operationName;
	}

	public ModelItem getMockOperation() {
		return () -> operationName;
	}
}
