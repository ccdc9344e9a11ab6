// Stand-in for the host desktop tool's event bus holder.
package com.welvitro.ready.core;

import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.event.bus.impl.MBassadorEventBus;

public class EventBus {
	private static final ReadyApiEventBus EVENT_BUS = new MBassadorEventBus();

	public static ReadyApiEventBus getEventBus() {
		return EVENT_BUS;
	}
}
