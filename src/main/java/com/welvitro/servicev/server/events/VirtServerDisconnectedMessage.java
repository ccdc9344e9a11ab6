/*
 * Carries the virt server's item to bus subscribers when its connection drops, typed as a
 * VirtItem.
 */
package com.welvitro.servicev.server.events;

import com.welvitro.ready.core.event.ReadyApiMessage;
import com.welvitro.servicev.core.model.VirtItem;

/**
 * Posted when the connection to a VirtServer is lost.
 */
public class VirtServerDisconnectedMessage implements ReadyApiMessage {
    private final VirtItem virtServerItem;

    /**
     * Stored as given; null is not rejected.
     */
    public VirtServerDisconnectedMessage(VirtItem virtServerItem) {
        this.virtServerItem = virtServerItem;
    }

    public VirtItem getVirtServerItem() {
        return virtServerItem;
    }
}
