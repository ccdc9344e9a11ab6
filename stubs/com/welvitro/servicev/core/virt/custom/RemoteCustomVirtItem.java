// Stand-in for the virtualization engine's item of a custom (JMS) virt on a virt server (engine core, not rebuilt).
package com.welvitro.servicev.core.virt.custom;

import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.virt.RemoteVirtItem;

import javax.swing.Icon;

public class RemoteCustomVirtItem extends RemoteVirtItem {
	public RemoteCustomVirtItem(RemoteVirtState state, String key, String name, String description, Icon icon) {
		super(state, key, name, description, icon);
	}
}
