// Stand-in for the virtualization engine's item of an HTTP virt run here (engine core, not rebuilt): its
// virt and mock service; with a mock service it takes data sources.
package com.welvitro.servicev.core.virt.http;

import com.eviware.soapui.ready.virt.SvpMockService;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.core.virt.AbstractVirtItem;
import com.welvitro.servicev.core.virt.LocalVirtItem;

public class LocalHttpVirtItem extends AbstractVirtItem implements LocalVirtItem {
	private final Virt virt;
	private final SvpMockService mockService;

	public LocalHttpVirtItem(Virt virt) {
		this(virt, null);
	}

	public LocalHttpVirtItem(Virt virt, SvpMockService mockService) {
		this.virt = virt;
		this.mockService = mockService;
	}

	@Override
	public SvpMockService getMockService() {
		return mockService;
	}

	/**
	 * An HTTP virt with a mock service takes values from data sources.
	 */
	@Override
	public boolean supportsDataSources() {
		return mockService != null;
	}

	@Override
	public Virt getVirt() {
		return virt;
	}

	@Override
	public String getName() {
		return virt.getName();
	}

	@Override
	public String getUrl() {
		return "http://127.0.0.1:" + virt.getPort() + "/";
	}

	@Override
	public void release() {
	}
}
