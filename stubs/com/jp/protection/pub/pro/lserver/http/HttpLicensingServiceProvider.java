// Stand-in for the third-party protection library's HTTPS floating licence provider.
package com.jp.protection.pub.pro.lserver.http;

import com.jp.protection.pub.pro.lserver.LicensingServiceProvider;

public abstract class HttpLicensingServiceProvider extends LicensingServiceProvider {
	protected HttpLicensingService fHttpLicensingService;
}
