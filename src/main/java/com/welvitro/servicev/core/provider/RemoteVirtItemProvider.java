package com.welvitro.servicev.core.provider;

import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.virt.RemoteVirtItem;

/**
 * Builds the item that stands for a virt running on a virt server, for the kinds it can handle.
 */
public interface RemoteVirtItemProvider {
    boolean canHandle(RemoteVirtState virtState);

    /**
     * Expects a state that this provider's canHandle accepts.
     */
    RemoteVirtItem getRemoteVirtItemFor(RemoteVirtState virtState, String obsoleteKey, String name, String description);
}
