// Stand-in for the virtualization engine's HTTP request to a virt (engine core, not rebuilt).
package com.welvitro.servicev.core.model.http.impl;

import javax.servlet.http.HttpServletRequest;

public class HttpVirtRequest {
	private final HttpServletRequest httpServletRequest;

	public HttpVirtRequest(HttpServletRequest httpServletRequest) {
		this.httpServletRequest = httpServletRequest;
	}

	public HttpServletRequest getHttpServletRequest() {
		return httpServletRequest;
	}
}
