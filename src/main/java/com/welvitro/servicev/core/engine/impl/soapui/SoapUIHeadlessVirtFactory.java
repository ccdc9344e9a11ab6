/*
 * Creates and caches virtual service items in two caches. A local item is kept per SvpMockService
 * and built by the builder registry. A remote item is kept per deployment ID and server URL and
 * built by the first RemoteVirtItemProvider that can handle the given state. Each local item is
 * registered on the event bus when it is first loaded; when a ModelItemDeletionMessage names a
 * cached mock service, its item is removed, unregistered and released. Local lookups run under one
 * lock, and remote items are held through weak references, so an entry can vanish once nothing
 * else holds its item.
 */
package com.welvitro.servicev.core.engine.impl.soapui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ready.virt.SvpMockService;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.util.CoreStringUtils;
import com.welvitro.servicev.core.builder.VirtItemBuilderRegistry;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.core.model.VirtItem;
import com.welvitro.servicev.core.provider.RemoteVirtItemProvider;
import com.welvitro.servicev.core.virt.LocalVirtItem;
import com.welvitro.servicev.core.virt.RemoteVirtItem;

import java.util.Set;
import java.util.concurrent.ExecutionException;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ReadyApiEventHandler
@Singleton
public class SoapUIHeadlessVirtFactory implements SoapUIVirtFactory {
    final static Logger logger = LoggerFactory.getLogger(SoapUIHeadlessVirtFactory.class);

    private final VirtItemBuilderRegistry virtItemBuilderRegistry;
    private final ReadyApiEventBus eventBus;
    /** Serializes virt item cache lookups in getLocalVirtItem. */
    private final Object virtItemLock = new Object();
    private Set<RemoteVirtItemProvider> virtItemProviders;


    @Inject
    public SoapUIHeadlessVirtFactory( VirtItemBuilderRegistry virtItemBuilderRegistry, Set<RemoteVirtItemProvider> virtItemProviders,
                                      ReadyApiEventBus eventBus){
        this.virtItemBuilderRegistry = virtItemBuilderRegistry;
        this.eventBus = eventBus;

        this.virtItemProviders = virtItemProviders;
    }

    /**
     * Entries stay until handleMockServiceDeleted removes them. A missing builder throws a
     * RuntimeException, which get rethrows as UncheckedExecutionException, so getLocalVirtItem
     * returns null for that service without logging.
     */
    protected LoadingCache<SvpMockService, VirtItem> virtCache = CacheBuilder.newBuilder().concurrencyLevel(2).build(new CacheLoader<SvpMockService, VirtItem>() {
        @Override
        public VirtItem load( SvpMockService mockService ) throws Exception {
            VirtItem virtItem = virtItemBuilderRegistry.getVirtItemFor(mockService);
            if(virtItem == null){
                throw new RuntimeException("No VirtBuilder registered for mockService of type " + mockService.getClass().getName());
            }
            // Registration happens only on a cache miss, so each cached item is registered once;
            // releaseVirtItem undoes it.
            eventBus.register(virtItem);
            return virtItem;
        }
    });

    /**
     * Weak values let the cache drop an item that no caller still references, after which the next
     * lookup builds a new one.
     */
    protected LoadingCache<RemoteVirtData, RemoteVirtItem> remoteVirtCache = CacheBuilder.newBuilder().concurrencyLevel(2).weakValues().build(new CacheLoader<RemoteVirtData, RemoteVirtItem>() {
        @Override
        public RemoteVirtItem load( RemoteVirtData remoteMockServiceData) throws Exception {
            // When several providers can handle the state, the first one in the set's iteration
            // order wins.
            for( RemoteVirtItemProvider builder : virtItemProviders ) {
                if( builder.canHandle( remoteMockServiceData.state ) )
                    return builder.getRemoteVirtItemFor( remoteMockServiceData.state, remoteMockServiceData.deploymentId, remoteMockServiceData.name,
                            remoteMockServiceData.serverUrl );
            }

            // Being unchecked, this reaches callers of get as an UncheckedExecutionException
            // rather than the ExecutionException caught in updateAndGetRemoteVirtItem.
            throw new UnsupportedOperationException(remoteMockServiceData.state.getVirtType() + " is not supported by yet VirtServer yet. Try adding a RemoteVirtItemProvider for it.");
        }
    });

    @Override
    public Virt getVirt(SvpMockService mockService) {
        LocalVirtItem item = getLocalVirtItem(mockService);
        if ( item == null) {
            return null;
        }
        return item.getVirt();
    }

    @Handler
    public void handleMockServiceDeleted(ModelItemDeletionMessage event) {
        ModelItem deletedItem = event.getItemDeleted();

        // This runs outside virtItemLock; remove can still return null if another thread removed
        // the entry after the containsKey check, hence the null test.
        if ( virtCache.asMap().containsKey(deletedItem) ) {
            VirtItem virtItem = virtCache.asMap().remove(deletedItem);
            if (virtItem != null) {
                releaseVirtItem(virtItem);
            }
        } else {
            logger.trace("Nothing to remove, deleted item was not found in any cache.");
        }
    }

    public LocalVirtItem getLocalVirtItem(SvpMockService mockService, boolean existing) {
        VirtItem virtItem;
        synchronized (virtItemLock) {
            try {
                // With existing set, getIfPresent never runs the loader, so no item is built or
                // registered; otherwise get loads one on a miss, and the lock lets only one thread
                // load at a time.
                if( existing ) {
                    virtItem = virtCache.getIfPresent( mockService );
                }else{
                    virtItem = virtCache.get( mockService );
                }
            } catch( ExecutionException e) {
                logger.warn("Could not load a virtual service for mockService '{}'", mockService.getName(), e);
                return null;
            } catch(UncheckedExecutionException e) {
                return null;
            }
        }
        // The type check runs after the lock is released; a cached item that is not a
        // LocalVirtItem raises an error rather than giving a null result.
        if(virtItem == null) {
            return null;
        }
        if(virtItem instanceof LocalVirtItem){
            return (LocalVirtItem) virtItem;
        }else{
            throw new RuntimeException("VirtItem cached for SvpMockService is not a LocalVirtItem, it is a " + virtItem.getClass().getName());
        }
    }

    public LocalVirtItem getLocalVirtItem(SvpMockService mockService){
        return getLocalVirtItem(mockService, false);
    }

    public RemoteVirtItem updateAndGetRemoteVirtItem(RemoteVirtState virtState, String deploymentId, String name, String serverUrl){
        try {
            // The key matches on deployment ID and server URL only, so a cached item is reused
            // even when state or name differ, and updateFrom then applies the new state. For
            // example, a second call for deployment d1 on the same server with a new name returns
            // the first item, which was built with the first name.
            RemoteVirtItem remoteVirtItem = remoteVirtCache.get( new RemoteVirtData(virtState, deploymentId, name, serverUrl) );
            remoteVirtItem.updateFrom( virtState );
            return remoteVirtItem;
        } catch( ExecutionException e ) {
            // The cause is not logged; the ID and URL are escaped before logging.
            logger.warn("Could not load a virtual service for deploymentID '{}', serverURL: {}", CoreStringUtils.escapeString(deploymentId),
                    CoreStringUtils.escapeString(serverUrl));
            return null;
        }
    }

    /**
     * Returns the already cached Virt for the provided mock service. If none has been created yet this will return null
     * instead of creating one.
     */
    public Virt getRunningVirt(SvpMockService mockService) {
        LocalVirtItem item = getLocalVirtItem(mockService, true);
        if ( item == null ) {
            return null;
        }
        return item.getVirt();
    }

    /**
     * Unregisters first and then releases, mirroring the registration done in the virtCache
     * loader.
     */
    private void releaseVirtItem(VirtItem virtItem) {
        eventBus.unregister(virtItem);
        virtItem.release();
    }

    /**
     * Cache key for remote items; the private constructor leaves creation to the enclosing
     * factory.
     */
    protected static class RemoteVirtData {

        final RemoteVirtState state;
        final String deploymentId;
        final String name;
        final String serverUrl;

        private RemoteVirtData( RemoteVirtState state, String deploymentId, String name, String serverUrl ) {
            this.state = state;
            this.deploymentId = deploymentId;
            this.name = name;
            this.serverUrl = serverUrl;
        }

        @Override
        public boolean equals( Object o ) {
            if( this == o )
                return true;
            if( o == null || getClass() != o.getClass() )
                return false;

            RemoteVirtData that = (RemoteVirtData)o;

            // State and name are ignored, so a key's identity is its deployment ID plus server
            // URL; both must be non-null, since equals and hashCode dereference them.
            if( !deploymentId.equals( that.deploymentId ) || !serverUrl.equals( that.serverUrl ) ) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Combines the same two fields as equals, as 31 * hash(deploymentId) +
            // hash(serverUrl), so equal keys always get equal hashes.
            int result = deploymentId.hashCode();
            result = 31 * result + serverUrl.hashCode();
            return result;
        }
    }


}
