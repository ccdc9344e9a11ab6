// Stand-in for the virtualization engine's item of a TCP virt run here (engine core, not rebuilt): its
// virt, address and listeners.
package com.welvitro.servicev.core.virt.tcp;

import com.welvitro.servicev.core.engine.impl.tcp.TcpVirtualService;
import com.welvitro.servicev.core.virt.LocalVirtItem;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class LocalTcpVirtItem implements LocalVirtItem {
	private final TcpVirtualService virt;
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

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
	public String getName() {
		return virt.getName();
	}

	@Override
	public String getUrl() {
		return "127.0.0.1:" + virt.getPort();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	@Override
	public void release() {
	}
}
