// Stand-in for the virtualization engine's item of a virt on a virt server (engine core, not rebuilt):
// its key, name, server and last known state.
package com.welvitro.servicev.core.virt;

import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.core.model.VirtItem;

import javax.swing.Icon;

public class RemoteVirtItem implements VirtItem {
	private final String key;
	private final String name;
	private final String description;
	private final Icon icon;
	private RemoteVirtState state;
	private boolean initialized;

	public RemoteVirtItem(RemoteVirtState state, String key, String name, String description, Icon icon) {
		this.state = state;
		this.key = key;
		this.name = name;
		this.description = description;
		this.icon = icon;
	}

	public void init() {
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void updateFrom(RemoteVirtState state) {
		this.state = state;
	}

	public RemoteVirtState getState() {
		return state;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * A remote virt is not run here.
	 */
	@Override
	public Virt getVirt() {
		return null;
	}

	/**
	 * Where the virt answers: the host of its virt server with the virt's port.
	 */
	@Override
	public String getUrl() {
		return description == null ? null : java.net.URI.create(description).getHost() + ":" + state.getPort();
	}

	public String getDeploymentID() {
		return key;
	}

	public String getDescription() {
		return description;
	}

	public Icon getIcon() {
		return icon;
	}

	@Override
	public void release() {
	}
}
