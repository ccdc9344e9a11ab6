// Stand-in for the third-party protection library's HTTPS floating licence service: it refuses every
// licence request.
package com.jp.protection.pub.pro.lserver.http;

import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import java.util.HashMap;
import java.util.Map;

public class HttpLicensingService implements LicensingService {
	private final String address;
	private final Map params = new HashMap();

	public HttpLicensingService(String address) {
		this.address = address;
	}

	public void createLicensingService(Map params) {
		this.params.putAll(params);
	}

	@Override
	public LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request, Map params) {
		return new LicensingServiceResult.LicenseResult("The licensing server " + address + " refused the license for " + request.getProduct() + ".");
	}
}
