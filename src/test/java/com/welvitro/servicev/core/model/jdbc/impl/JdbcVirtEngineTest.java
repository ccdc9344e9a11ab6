/*
 * Runs the JDBC virt engine on real loopback sockets. Each test binds a licence through
 * ValidLicenseSupport, and tearDown unbinds it. The test object registers itself on the bus, so
 * start and limit messages are captured in the order they are posted. The tests check four things:
 * that starting needs a licence and respects its count, that connections are counted as accepted
 * or refused depending on the addresses the machine service reports as local, and that a port
 * already in use is rejected.
 */
package com.welvitro.servicev.core.model.jdbc.impl;

import com.welvitro.ready.ValidLicenseSupport;
import com.welvitro.ready.core.event.bus.impl.MBassadorEventBus;
import com.welvitro.ready.core.utils.MachineResourceService;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.servicev.core.engine.impl.jdbc.JdbcVirt;
import com.welvitro.servicev.core.engine.impl.jdbc.JdbcVirtRunner;
import com.welvitro.servicev.core.license.VirtEngineLicense;
import com.welvitro.servicev.core.model.SvpException;
import com.welvitro.servicev.core.model.SvpPortException;
import com.welvitro.servicev.event.jdbc.SvpOnJdbcVirtStartMessage;
import com.welvitro.servicev.event.license.LicenseLimitReachedMessage;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.engio.mbassy.listener.Handler;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class JdbcVirtEngineTest {
	private final MBassadorEventBus bus = new MBassadorEventBus();
	private final List<Object> posted = new CopyOnWriteArrayList<>();

	@After
	public void tearDown() {
		// Unbinding after each test keeps a licence bound by one test from affecting the next.
		ValidLicenseSupport.unbind();
	}

	@Handler
	public void onStart(SvpOnJdbcVirtStartMessage message) {
		posted.add(message);
	}

	@Handler
	public void onLimit(LicenseLimitReachedMessage message) {
		posted.add(message);
	}

	/**
	 * Binds an ephemeral loopback port, closes it and returns its number for a virt to take.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	private JdbcVirtEngine engine(String... localAddresses) throws Exception {
		return new JdbcVirtEngine(bus, new VirtEngineLicense(), new MachineResourceService() {
			@Override
			public Set<String> getLocalHostsAddresses() {
				return Set.of(localAddresses);
			}
		}, true);
	}

	/**
	 * The proxy answers getNumberOfAllowedRunningVirts with the given count and returns null for
	 * every other method.
	 */
	private static void licensed(int allowedRunningVirts) {
		ValidLicenseSupport.bindValidLicense("ServiceV", (ModuleLicenseInfo) Proxy.newProxyInstance(ModuleLicenseInfo.class.getClassLoader(),
				new Class<?>[] { ModuleLicenseInfo.class },
				(proxy, method, args) -> method.getName().equals("getNumberOfAllowedRunningVirts") ? allowedRunningVirts : null));
	}

	private static void connect(int port) throws Exception {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
			// The read waits until the engine writes to the connection or closes it, so the
			// connector counters are checked after the engine has dealt with the connection.
			socket.getInputStream().read();
		}
	}

	@Test
	public void startsOnALoopbackPortOnlyWithinTheLicence() throws Exception {
		bus.register(this);
		JdbcVirtEngine engine = engine("127.0.0.1");
		try {
			// No licence is bound yet, so starting must fail with a message that mentions the
			// licence.
			engine.start(new JdbcVirt("db", freePort()));
			fail("started without a licence");
		} catch (SvpException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("license"));
		}

		licensed(1);
		// With one allowed virt, this start succeeds and the next one hits the limit.
		JdbcVirtRunner runner = engine.start(new JdbcVirt("db", freePort()));
		connect(runner.getVirt().getPort());
		assertEquals(1, runner.getConnector().getAcceptedCount());
		try {
			engine.start(new JdbcVirt("db 2", freePort()));
			fail("started past the licence limit");
		} catch (SvpException e) {
			assertEquals("Your license allows 1 running virtual services", e.getMessage());
		}
		// Only the successful start and the rejected over-limit start post messages; the earlier
		// start without a licence posts none.
		assertEquals(List.of(SvpOnJdbcVirtStartMessage.class, LicenseLimitReachedMessage.class),
				posted.stream().map(Object::getClass).collect(java.util.stream.Collectors.toList()));

		engine.shutDown();
	}

	@Test
	public void outsideTrafficIsRefusedWhenRestrictedAndATakenPortIsRefused() throws Exception {
		// A count of 0 still lets the virt start here.
		licensed(0);
		JdbcVirtEngine engine = engine("192.0.2.10");
		JdbcVirtRunner runner = engine.start(new JdbcVirt("db", freePort()));
		connect(runner.getVirt().getPort());
		assertEquals(1, runner.getConnector().getRefusedCount());
		try {
			// Reusing the running virt's port must raise SvpPortException rather than a plain
			// SvpException.
			engine.start(new JdbcVirt("same port", runner.getVirt().getPort()));
			fail("started on a port in use");
		} catch (SvpPortException e) {
			assertTrue(e.getMessage().contains("in use"));
		}
		engine.shutDown();
	}
}
