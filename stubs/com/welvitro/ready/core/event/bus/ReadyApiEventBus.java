// Stand-in for the host desktop tool's event bus.
package com.welvitro.ready.core.event.bus;

public interface ReadyApiEventBus {
	void register(Object listener);

	void unregister(Object listener);

	void post(Object message);

	void postAsync(Object message);
}
