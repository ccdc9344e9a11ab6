/*
 * Gets the virt factory from a Guice injector built on VirtFactoryModule, with the test's own
 * event bus and builder registry bound as instances. Because of that binding, builders the test
 * registers and messages it posts reach the factory. The tests check four things: which remote
 * item class each VirtType yields, and that a known id returns the same item with its state
 * replaced; that each local resources provider claims only its own kind; and that a local item is
 * built once per mock service and released when a deletion message for that service is posted.
 */
package com.welvitro.servicev.core.engine.impl.soapui;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.ready.virt.SvpMockService;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.welvitro.ready.SwingSupport;
import com.welvitro.servicev.core.engine.impl.jdbc.JdbcVirt;
import com.welvitro.servicev.core.engine.impl.tcp.TcpVirtualService;
import com.welvitro.servicev.core.model.VirtItem;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;
import com.welvitro.servicev.core.virt.jdbc.LocalJdbcVirtItem;
import com.welvitro.servicev.core.virt.tcp.LocalTcpVirtItem;
import com.welvitro.servicev.provider.JdbcLocalLocalVirtResourcesProvider;
import com.welvitro.servicev.provider.LocalVirtResourcesProvider;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.event.bus.impl.MBassadorEventBus;
import com.welvitro.servicev.core.builder.VirtItemBuilderRegistry;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.core.virt.LocalVirtItem;
import com.welvitro.servicev.core.virt.RemoteVirtItem;
import com.welvitro.servicev.core.virt.VirtType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SoapUIHeadlessVirtFactoryTest {
	private final MBassadorEventBus bus = new MBassadorEventBus();
	private final VirtItemBuilderRegistry builders = new VirtItemBuilderRegistry();
	/**
	 * Binding instances rather than classes makes the injected bus and registry the same objects
	 * as the test's fields.
	 */
	private final Injector injector = Guice.createInjector(new VirtFactoryModule(), binder -> {
		binder.bind(ReadyApiEventBus.class).toInstance(bus);
		binder.bind(VirtItemBuilderRegistry.class).toInstance(builders);
	});

	@Test
	public void buildsARemoteVirtItemForEachKind() {
		SoapUIHeadlessVirtFactory factory = injector.getInstance(SoapUIHeadlessVirtFactory.class);
		List<String> kinds = new ArrayList<>();
		// VirtType.values() runs in declaration order, and the expected list below follows that
		// order: five types, the first two both giving RemoteHttpVirtItem.
		for (VirtType type : VirtType.values()) {
			RemoteVirtItem item = factory.updateAndGetRemoteVirtItem(new RemoteVirtState(type, false), "id-" + type, type + " virt", "http://127.0.0.1:9090");
			assertTrue(item.isInitialized());
			kinds.add(item.getClass().getSimpleName());
		}
		assertEquals(List.of("RemoteHttpVirtItem", "RemoteHttpVirtItem", "RemoteCustomVirtItem", "RemoteJdbcVirtItem", "RemoteTcpVirtItem"), kinds);

		RemoteVirtItem rest = factory.updateAndGetRemoteVirtItem(new RemoteVirtState(VirtType.REST, false), "id-REST", "REST virt", "http://127.0.0.1:9090");
		RemoteVirtState running = new RemoteVirtState(VirtType.REST, true);
		// A second call with the same id returns the existing item and stores the new state object
		// in it rather than building a new item.
		assertSame(rest, factory.updateAndGetRemoteVirtItem(running, "id-REST", "REST virt", "http://127.0.0.1:9090"));
		assertSame(running, rest.getState());
		// Reads the named flag straight from the injector to check that the module binds it to
		// true.
		assertEquals(true, injector.getInstance(com.google.inject.Key.get(Boolean.class, com.google.inject.name.Names.named("restrictOutsideTraffic"))));
	}

	@Test
	public void localProvidersHandleTheirOwnKind() {
		// The TypeLiteral keeps the element type of the Set, which a plain class key would lose to
		// erasure.
		Set<LocalVirtResourcesProvider> providers = injector.getInstance(Key.get(new TypeLiteral<Set<LocalVirtResourcesProvider>>() {
		}));
		CustomMockServiceConfig config = new CustomMockServiceConfig();
		config.setName("TCP virt");
		List<VirtItem> items = List.of(new LocalJdbcVirtItem(new JdbcVirt("JDBC virt", 5432)),
				new LocalTcpVirtItem(new TcpVirtualService(new TcpVirtMockService(config, null))));
		List<String> handled = new ArrayList<>();
		for (LocalVirtResourcesProvider provider : providers) {
			for (VirtItem item : items) {
				// Every provider is tried against every item and only matches are recorded, so
				// comparing as a Set below makes the result independent of provider iteration
				// order.
				if (provider.canHandle(item)) {
					handled.add(provider.getNewVirtNamePrefix() + ": " + item.getName() + " "
							+ SwingSupport.find((JComponent) provider.getExtraComponentsForVirtViewNorthPanel(item).get(0), JTextField.class).get(0).getText());
				}
			}
			assertTrue(provider.isLicenseRequired());
		}
		// The JDBC entry shows port 5432, passed to JdbcVirt above. The TCP port is not set by
		// this test, so 9897 comes from the TCP item itself.
		assertEquals(Set.of("JDBC Virtual Service: JDBC virt 127.0.0.1:5432", "TCP Virtual Service: TCP virt 127.0.0.1:9897"), Set.copyOf(handled));
		for (LocalVirtResourcesProvider provider : providers) {
			// Any provider other than the JDBC one is treated as the TCP provider, so this loop
			// assumes the set holds only those two kinds.
			VirtType own = provider instanceof JdbcLocalLocalVirtResourcesProvider ? VirtType.JDBC : VirtType.TCP;
			assertTrue(provider.canHandle(new RemoteVirtState(own, false)));
			assertFalse(provider.canHandle(new RemoteVirtState(VirtType.REST, false)));
		}
	}

	@Test
	public void localVirtItemsAreBuiltOnceAndReleasedWhenTheirServiceIsDeleted() {
		CustomMockServiceConfig config = new CustomMockServiceConfig();
		config.setName("HTTP virt");
		SvpMockService service = new TcpVirtMockService(config, null);
		Virt virt = new Virt() {
			@Override
			public String getName() {
				return "HTTP virt";
			}

			@Override
			public int getPort() {
				return 0;
			}
		};
		List<String> released = new ArrayList<>();
		// The registered builder ignores the kind of the mock service. Its item records its name
		// on release, which lets the test see when, and how often, release happens.
		builders.register(mockService -> new LocalVirtItem() {
			@Override
			public Virt getVirt() {
				return virt;
			}

			@Override
			public String getName() {
				return mockService.getName();
			}

			@Override
			public String getUrl() {
				return "http://127.0.0.1:0/";
			}

			@Override
			public void release() {
				released.add(getName());
			}
		});
		// The factory is looked up through its interface binding and registered on the bus, which
		// is what lets the deletion message below reach it.
		SoapUIHeadlessVirtFactory factory = (SoapUIHeadlessVirtFactory) injector.getInstance(SoapUIVirtFactory.class);
		bus.register(factory);
		assertNull(factory.getRunningVirt(service));
		assertSame(virt, factory.getVirt(service));
		// The call with true returns the same instance the plain call built, so the item is built
		// only once.
		assertSame(factory.getLocalVirtItem(service), factory.getLocalVirtItem(service, true));
		// Posting the deletion message leads to exactly one release, and afterwards no running
		// virt is reported.
		bus.post(new ModelItemDeletionMessage(service));
		assertEquals(List.of("HTTP virt"), released);
		assertNull(factory.getRunningVirt(service));
	}
}
