// Stand-in for the host desktop tool's event bus on the served mbassador library; a posted message
// marks the bus busy until the idle flag is set again.
package com.welvitro.ready.core.event.bus.impl;

import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import net.engio.mbassy.bus.MBassador;

public class MBassadorEventBus implements ReadyApiEventBus {
	private final MBassador<Object> bus = new MBassador<>();
	private volatile boolean idle = true;

	@Override
	public void register(Object listener) {
		bus.subscribe(listener);
	}

	@Override
	public void unregister(Object listener) {
		bus.unsubscribe(listener);
	}

	@Override
	public void post(Object message) {
		idle = false;
		bus.publish(message);
	}

	@Override
	public void postAsync(Object message) {
		idle = false;
		bus.publishAsync(message);
	}

	public boolean isIdle() {
		return idle;
	}

	public void setIdle(boolean idle) {
		this.idle = idle;
	}
}
