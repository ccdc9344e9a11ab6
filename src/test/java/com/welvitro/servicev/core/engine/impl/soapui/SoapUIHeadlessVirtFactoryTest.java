package com.welvitro.servicev.core.engine.impl.soapui;

import com.eviware.soapui.ready.virt.SvpMockService;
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

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SoapUIHeadlessVirtFactoryTest {
	private final MBassadorEventBus bus = new MBassadorEventBus();
	private final VirtItemBuilderRegistry builders = new VirtItemBuilderRegistry();
	private final Injector injector = Guice.createInjector(new VirtFactoryModule(), binder -> {
		binder.bind(ReadyApiEventBus.class).toInstance(bus);
		binder.bind(VirtItemBuilderRegistry.class).toInstance(builders);
	});

	@Test
	public void buildsARemoteVirtItemForEachKind() {
		SoapUIHeadlessVirtFactory factory = injector.getInstance(SoapUIHeadlessVirtFactory.class);
		List<String> kinds = new ArrayList<>();
		for (VirtType type : VirtType.values()) {
			RemoteVirtItem item = factory.updateAndGetRemoteVirtItem(new RemoteVirtState(type, false), "id-" + type, type + " virt", "http://127.0.0.1:9090");
			assertTrue(item.isInitialized());
			kinds.add(item.getClass().getSimpleName());
		}
		assertEquals(List.of("RemoteHttpVirtItem", "RemoteHttpVirtItem", "RemoteCustomVirtItem", "RemoteJdbcVirtItem", "RemoteTcpVirtItem"), kinds);

		RemoteVirtItem rest = factory.updateAndGetRemoteVirtItem(new RemoteVirtState(VirtType.REST, false), "id-REST", "REST virt", "http://127.0.0.1:9090");
		RemoteVirtState running = new RemoteVirtState(VirtType.REST, true);
		assertSame(rest, factory.updateAndGetRemoteVirtItem(running, "id-REST", "REST virt", "http://127.0.0.1:9090"));
		assertSame(running, rest.getState());
		assertEquals(true, injector.getInstance(com.google.inject.Key.get(Boolean.class, com.google.inject.name.Names.named("restrictOutsideTraffic"))));
	}

	@Test
	public void localVirtItemsAreBuiltOnceAndReleasedWhenTheirServiceIsDeleted() {
		SvpMockService service = () -> "HTTP virt";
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
			public void release() {
				released.add(getName());
			}
		});
		SoapUIHeadlessVirtFactory factory = (SoapUIHeadlessVirtFactory) injector.getInstance(SoapUIVirtFactory.class);
		bus.register(factory);
		assertNull(factory.getRunningVirt(service));
		assertSame(virt, factory.getVirt(service));
		assertSame(factory.getLocalVirtItem(service), factory.getLocalVirtItem(service, true));
		bus.post(new ModelItemDeletionMessage(service));
		assertEquals(List.of("HTTP virt"), released);
		assertNull(factory.getRunningVirt(service));
	}
}
