package com.welvitro.servicev.core.engine.impl.soapui;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.name.Names;
import com.welvitro.servicev.core.provider.HttpRemoteVirtItemProvider;
import com.welvitro.servicev.core.provider.JdbcRemoteVirtItemProvider;
import com.welvitro.servicev.core.provider.JmsRemoteVirtItemProvider;
import com.welvitro.servicev.core.provider.RemoteVirtItemProvider;
import com.welvitro.servicev.core.provider.TcpRemoteVirtItemProvider;
import com.welvitro.servicev.provider.JdbcLocalLocalVirtResourcesProvider;
import com.welvitro.servicev.provider.LocalVirtResourcesProvider;
import com.welvitro.servicev.provider.TcpLocalLocalVirtResourceProvider;

/**
 * Joins the virt factory to the providers of remote virt items (one per kind), binds the providers of
 * local virt resources as a set, and gives the JDBC
 * virt engine its outside-traffic setting (-DrestrictOutsideTraffic, on unless set to false).
 */
public class VirtFactoryModule extends AbstractModule {
    @Override
    protected void configure() {
        // All four providers are injected together as a Set<RemoteVirtItemProvider>; a new virt
        // kind needs its binding here.
        Multibinder<RemoteVirtItemProvider> providers = Multibinder.newSetBinder(binder(), RemoteVirtItemProvider.class);
        providers.addBinding().to(HttpRemoteVirtItemProvider.class);
        providers.addBinding().to(JmsRemoteVirtItemProvider.class);
        providers.addBinding().to(JdbcRemoteVirtItemProvider.class);
        providers.addBinding().to(TcpRemoteVirtItemProvider.class);
        // A separate set; only JDBC and TCP have providers of local resources.
        Multibinder<LocalVirtResourcesProvider> localProviders = Multibinder.newSetBinder(binder(), LocalVirtResourcesProvider.class);
        localProviders.addBinding().to(JdbcLocalLocalVirtResourcesProvider.class);
        localProviders.addBinding().to(TcpLocalLocalVirtResourceProvider.class);
        bind(SoapUIVirtFactory.class).to(SoapUIHeadlessVirtFactory.class);
        // Only the text "false", in any case, turns it off; unset or any other value leaves it on.
        // The property is read once, when the module is configured.
        bindConstant().annotatedWith(Names.named("restrictOutsideTraffic"))
                .to(!"false".equalsIgnoreCase(System.getProperty("restrictOutsideTraffic")));
    }
}
