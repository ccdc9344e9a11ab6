// Stand-in for the virtualization engine's item of a virt run here (engine core, not rebuilt).
package com.welvitro.servicev.core.virt;

import com.eviware.soapui.ready.virt.SvpMockService;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.core.model.VirtItem;

public interface LocalVirtItem extends VirtItem {
	@Override
	Virt getVirt();

	/**
	 * The mock service behind the virt; the stand-in items without one answer null.
	 */
	default SvpMockService getMockService() {
		return null;
	}
}
