package com.welvitro.servicev.event;

import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Posted when a virt starts or stops.
 */
public record VirtStatusChangedMessage(String id, VirtStatus status) implements ReadyApiMessage {
    /**
     * Only the two end states are posted; nothing is sent while starting or stopping.
     */
    public enum VirtStatus {
        STARTED, STOPPED
    }
}
