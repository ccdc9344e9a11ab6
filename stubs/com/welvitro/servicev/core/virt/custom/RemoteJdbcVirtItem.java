// Stand-in for the virtualization engine's item of a JDBC virt on a virt server (engine core, not rebuilt).
package com.welvitro.servicev.core.virt.custom;

import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.virt.RemoteVirtItem;

public class RemoteJdbcVirtItem extends RemoteVirtItem {
	public RemoteJdbcVirtItem(RemoteVirtState state, String key, String name, String description) {
		super(state, key, name, description, null);
	}
}
