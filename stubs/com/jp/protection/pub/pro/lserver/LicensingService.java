// Stand-in for the third-party protection library's floating licence service.
package com.jp.protection.pub.pro.lserver;

import java.util.Map;

public interface LicensingService {
	LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request, Map params);
}
