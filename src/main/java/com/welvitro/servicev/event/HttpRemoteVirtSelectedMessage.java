package com.welvitro.servicev.event;

import com.welvitro.ready.core.event.ReadyApiMessage;
import com.welvitro.servicev.core.virt.RemoteVirtItem;

/**
 * Posted when an HTTP virt of a VirtServer is selected in the tool.
 */
public class HttpRemoteVirtSelectedMessage implements ReadyApiMessage {
    private final RemoteVirtItem remoteVirtItem;

    /**
     * Held as given and handed on to each subscriber.
     */
    public HttpRemoteVirtSelectedMessage(RemoteVirtItem remoteVirtItem) {
        this.remoteVirtItem = remoteVirtItem;
    }

    public RemoteVirtItem getRemoteVirtItem() {
        return remoteVirtItem;
    }
}
