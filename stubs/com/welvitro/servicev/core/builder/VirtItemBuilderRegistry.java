// Stand-in for the virtualization engine's builders of local virt items (engine core, not rebuilt):
// it builds an item for each mock service registered with a builder.
package com.welvitro.servicev.core.builder;

import com.eviware.soapui.ready.virt.SvpMockService;
import com.welvitro.servicev.core.model.VirtItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class VirtItemBuilderRegistry {
	private final List<Function<SvpMockService, VirtItem>> builders = new ArrayList<>();

	public void register(Function<SvpMockService, VirtItem> builder) {
		builders.add(builder);
	}

	public VirtItem getVirtItemFor(SvpMockService mockService) {
		for (Function<SvpMockService, VirtItem> builder : builders) {
			VirtItem item = builder.apply(mockService);
			if (item != null) {
				return item;
			}
		}
		return null;
	}
}
