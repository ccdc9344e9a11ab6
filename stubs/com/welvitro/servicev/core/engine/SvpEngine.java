// Stand-in for the virtualization engine (engine core, not rebuilt): the runners of the virts it runs.
package com.welvitro.servicev.core.engine;

import com.welvitro.servicev.core.model.Virt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SvpEngine {
	private final Map<Virt, VirtRunner> runners = new ConcurrentHashMap<>();

	public void addRunner(Virt virt, VirtRunner runner) {
		runners.put(virt, runner);
	}

	public VirtRunner getVirtRunner(Virt virt) {
		return runners.get(virt);
	}
}
