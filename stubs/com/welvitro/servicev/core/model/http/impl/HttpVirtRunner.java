// Stand-in for the virtualization engine's HTTP virt runner (engine core, not rebuilt).
package com.welvitro.servicev.core.model.http.impl;

import com.welvitro.servicev.core.engine.VirtRunner;

public class HttpVirtRunner implements VirtRunner {
	private final String name;

	public HttpVirtRunner(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
