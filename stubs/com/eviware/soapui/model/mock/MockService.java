// Stand-in for the host desktop tool's HTTP mock service: the authorization its requests need.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.ready.virt.headervalidator.HeaderValidatorContainer;

public interface MockService {
	HeaderValidatorContainer<MockResponse> getHeaderValidatorContainer();
}
