// Stand-in for the host desktop tool's event bus, over the served mbassador library.
package com.welvitro.ready.core.event.bus;

import net.engio.mbassy.bus.MBassador;

public class ReadyApiEventBus {
	private final MBassador<Object> bus = new MBassador<>();

	public void register(Object listener) {
		bus.subscribe(listener);
	}

	public void unregister(Object listener) {
		bus.unsubscribe(listener);
	}

	public void post(Object message) {
		bus.publish(message);
	}

	public void postAsync(Object message) {
		bus.publishAsync(message);
	}
}
