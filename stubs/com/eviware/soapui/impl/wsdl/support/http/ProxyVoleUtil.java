// Stand-in for the host desktop tool's proxy search set-up, over the served proxy-vole library.
package com.eviware.soapui.impl.wsdl.support.http;

import com.github.markusbernhardt.proxy.ProxySearch;

public class ProxyVoleUtil {
	public ProxySearch createAutoProxySearch() {
		ProxySearch proxySearch = new ProxySearch();
		proxySearch.addStrategy(ProxySearch.Strategy.JAVA);
		proxySearch.addStrategy(ProxySearch.Strategy.ENV_VAR);
		return proxySearch;
	}
}
