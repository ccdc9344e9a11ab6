// Stand-in for the virtualization engine's item of a HTTP virt on a virt server (engine core, not rebuilt).
package com.welvitro.servicev.core.virt.http;

import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.virt.RemoteVirtItem;

import javax.swing.Icon;

public class RemoteHttpVirtItem extends RemoteVirtItem {
	public RemoteHttpVirtItem(RemoteVirtState state, String key, String name, String description, Icon icon) {
		super(state, key, name, description, icon);
	}

	/**
	 * The stand-in items keep their virt server's address as the description.
	 */
	public String getServerUrl() {
		return getDescription();
	}
}
