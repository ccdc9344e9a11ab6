// Stand-in for the host desktop tool's browser factory.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.components.browser.BrowserCreateData;

public class WebViewBasedBrowserComponentFactory {
	public static WebViewBasedBrowserComponent createBrowserComponent(BrowserCreateData data) {
		return new WebViewBasedBrowserComponent(data.getType());
	}
}
