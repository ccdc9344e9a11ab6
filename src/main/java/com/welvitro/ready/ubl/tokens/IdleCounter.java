/*
 * Measures how many seconds the application has been idle between successive calls, using an idle
 * flag on the shared event bus and the state of running tools.
 */
package com.welvitro.ready.ubl.tokens;

import com.eviware.soapui.monitor.TestMonitor;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.impl.MBassadorEventBus;

public class IdleCounter {
	private long idleSince = 0;

	private MBassadorEventBus
			eventBus = ( MBassadorEventBus ) EventBus.getEventBus();

	private void updateIdleState() {
		// The idle clock restarts and the bus flag is re-armed when the bus was marked busy since
		// the last call, when tools are running, or before counting has started; otherwise
		// idleSince is kept and the interval keeps growing.
		if( !eventBus.isIdle() || hasRunningTools() || idleSince == 0 ) {
			idleSince = System.currentTimeMillis();
			eventBus.setIdle( true );
		}
	}

	private boolean hasRunningTools() {
		TestMonitor monitor = ApplicationEnvironment.getTestMonitor();
		return monitor.hasRunningProcessTools() ||
				monitor.hasRunningCmdLineRunners();
	}

	public synchronized long getIdleInterval() {
		// The interval is computed before the update, so the first call returns 0; an idleSince
		// 90000 ms in the past returns 90.
		long result = 0;
		long now = System.currentTimeMillis();
		if( idleSince != 0 ) {
			result = ( now - idleSince ) / 1000;
		}

		updateIdleState();

		return result;
	}
}
