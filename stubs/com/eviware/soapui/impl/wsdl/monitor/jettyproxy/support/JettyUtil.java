// Stand-in for the host desktop tool's HTTP monitor helper: the request line and headers as text.
package com.eviware.soapui.impl.wsdl.monitor.jettyproxy.support;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

public class JettyUtil {
	public static String getRawRequestAsString(HttpServletRequest request) {
		StringBuilder raw = new StringBuilder();
		raw.append(request.getMethod()).append(' ').append(request.getRequestURI());
		if (request.getQueryString() != null) {
			raw.append('?').append(request.getQueryString());
		}
		raw.append(' ').append(request.getProtocol()).append("\r\n");
		for (String name : Collections.list(request.getHeaderNames())) {
			raw.append(name).append(": ").append(request.getHeader(name)).append("\r\n");
		}
		return raw.toString();
	}
}
