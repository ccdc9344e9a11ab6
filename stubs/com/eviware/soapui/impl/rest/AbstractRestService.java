// Stand-in for the host desktop tool's REST service: an API interface made from a definition.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.impl.support.AbstractInterface;

public class AbstractRestService extends AbstractInterface<Object> {
	public AbstractRestService(String name, String definitionUrl) {
		super(name, definitionUrl);
	}
}
