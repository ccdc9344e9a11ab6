// Stand-in for the host desktop tool's API interface: a name and a technical id.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.iface.Interface;

public class AbstractInterface<T> implements Interface {
	private final String name;
	private final String technicalId;

	public AbstractInterface(String name, String technicalId) {
		this.name = name;
		this.technicalId = technicalId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getTechnicalId() {
		return technicalId;
	}
}
