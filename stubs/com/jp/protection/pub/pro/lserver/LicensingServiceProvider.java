// Stand-in for the third-party protection library's floating licence provider base.
package com.jp.protection.pub.pro.lserver;

import java.util.HashMap;
import java.util.Map;

public abstract class LicensingServiceProvider {
	protected String fAddress;
	protected Map fAttributes = new HashMap();

	void configure(String address, String login, String password) {
		fAddress = address;
		if (login != null) {
			fAttributes.put("login", login);
		}
		if (password != null) {
			fAttributes.put("password", password);
		}
	}

	public String getAddress() {
		return fAddress;
	}

	public LicensingService getLicensingService(Map params) {
		return createLicensingServiceImpl(params);
	}

	protected abstract LicensingService createLicensingServiceImpl(Map params);
}
