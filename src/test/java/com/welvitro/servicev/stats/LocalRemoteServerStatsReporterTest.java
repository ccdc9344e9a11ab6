/*
 * Drives LocalRemoteServerStatsReporter through a real MBassador event bus. Each request message
 * is counted for its virt runner as local or remote, depending on whether the client address is
 * among the machine's local addresses. A stop message then reports that runner's counts to
 * Analytics. A virt with a single request adds no tracked action on stop, while one with 101
 * requests adds exactly the expected entry.
 */
package com.welvitro.servicev.stats;

import com.eviware.soapui.analytics.Analytics;
import com.welvitro.ready.core.event.bus.impl.MBassadorEventBus;
import com.welvitro.ready.core.utils.MachineResourceService;
import com.welvitro.servicev.core.model.http.impl.HttpVirtRequest;
import com.welvitro.servicev.core.model.http.impl.HttpVirtRunner;
import com.welvitro.servicev.event.http.SvpOnHttpRequestMessage;
import com.welvitro.servicev.event.http.SvpOnHttpVirtStopMessage;

import java.lang.reflect.Proxy;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LocalRemoteServerStatsReporterTest {
	/**
	 * Every method on the proxied servlet request returns the given address, whichever accessor
	 * the request wrapper reads.
	 */
	private static HttpVirtRequest from(String address) {
		return new HttpVirtRequest((HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> address));
	}

	@Test
	public void countsLocalAndRemoteRequestsPerVirtFromBusMessages() {
		MBassadorEventBus bus = new MBassadorEventBus();
		LocalRemoteServerStatsReporter reporter = new LocalRemoteServerStatsReporter(new MachineResourceService() {
			@Override
			public Set<String> getLocalHostsAddresses() {
				return Set.of("127.0.0.1");
			}
		});
		bus.register(reporter);
		HttpVirtRunner busy = new HttpVirtRunner("busy");
		HttpVirtRunner quiet = new HttpVirtRunner("quiet");
		// i from 0 to 59 gives 60 local requests and i from 60 to 100 gives 41 remote ones, which
		// matches the expected 60/41 split.
		for (int i = 0; i < 101; i++) {
			bus.post(new SvpOnHttpRequestMessage(busy, from(i < 60 ? "127.0.0.1" : "192.0.2.7")));
		}
		bus.post(new SvpOnHttpRequestMessage(quiet, from("127.0.0.1")));
		// Taking the size before the stops lets the new entry be read by index, whatever Analytics
		// tracked earlier.
		int before = Analytics.getTrackedActions().size();
		bus.post(new SvpOnHttpVirtStopMessage(quiet));
		assertEquals(before, Analytics.getTrackedActions().size());
		bus.post(new SvpOnHttpVirtStopMessage(busy));
		String reported = Analytics.getTrackedActions().get(before);
		// Only the prefix is compared because the runningTime value depends on wall-clock time.
		assertTrue(reported, reported.startsWith("VIRT_STATISTICS [localRequests, 60, remoteRequests, 41, runningTime, "));
	}
}
