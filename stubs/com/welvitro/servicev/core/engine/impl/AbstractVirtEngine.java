// Stand-in for the virtualization engine's base (engine core, not rebuilt): it starts and stops virts,
// asks the licence before each start and tells the bus.
package com.welvitro.servicev.core.engine.impl;

import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.servicev.core.engine.VirtRunner;
import com.welvitro.servicev.core.license.VirtEngineLicense;
import com.welvitro.servicev.core.model.SvpException;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.event.SvpOnVirtStartMessage;
import com.welvitro.servicev.event.SvpOnVirtStopMessage;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractVirtEngine<V extends Virt, R extends VirtRunner> {
	protected final ReadyApiEventBus eventBus;
	private final VirtEngineLicense license;
	private final Set<R> running = ConcurrentHashMap.newKeySet();

	protected AbstractVirtEngine(VirtEngineLicense license, ReadyApiEventBus eventBus) {
		this.license = license;
		this.eventBus = eventBus;
	}

	protected void checkServiceVLicense(V virt) throws SvpException {
		license.checkCanStart(running.size(), eventBus);
	}

	public R start(V virt) throws SvpException {
		R runner = allocate(virt, true);
		doRun(runner);
		running.add(runner);
		eventBus.post(createVirtStartMessage(runner));
		return runner;
	}

	public void stop(R runner) throws SvpException {
		doStop(runner);
		running.remove(runner);
		eventBus.post(createVirtStopMessage(runner));
	}

	public abstract R allocate(V virt, boolean active) throws SvpException;

	protected abstract void doRun(R runner) throws SvpException;

	public abstract boolean canStart(Virt virt);

	public abstract void doStop(R runner) throws SvpException;

	protected abstract SvpOnVirtStartMessage<R> createVirtStartMessage(R runner);

	protected abstract SvpOnVirtStopMessage<R> createVirtStopMessage(R runner);

	public abstract void shutDown();
}
