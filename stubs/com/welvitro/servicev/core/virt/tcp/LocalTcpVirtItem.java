// Stand-in for the virtualization engine's item of a TCP virt run here (engine core, not rebuilt): its
// virt, address, mock service and properties.
package com.welvitro.servicev.core.virt.tcp;

import com.eviware.soapui.ready.virt.SvpMockService;
import com.welvitro.servicev.core.engine.impl.tcp.TcpVirtualService;
import com.welvitro.servicev.core.virt.AbstractVirtItem;
import com.welvitro.servicev.core.virt.LocalVirtItem;

public class LocalTcpVirtItem extends AbstractVirtItem implements LocalVirtItem {
	private final TcpVirtualService virt;

	public LocalTcpVirtItem(TcpVirtualService virt) {
		this.virt = virt;
	}

	@Override
	public TcpVirtualService getVirt() {
		return virt;
	}

	public TcpVirtualService getTcpVirtualService() {
		return virt;
	}

	@Override
	public SvpMockService getMockService() {
		return virt.getGenericMockService();
	}

	@Override
	public String getName() {
		return virt.getName();
	}

	@Override
	public String getUrl() {
		return "127.0.0.1:" + virt.getPort();
	}

	@Override
	public boolean isTitleEditable() {
		return true;
	}

	@Override
	public void setDescription(String description) {
		getMockService().setDescription(description);
	}

	@Override
	public void release() {
	}
}
