package com.welvitro.servicev.server.events;

import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Posted when the tool has logged in to a VirtServer.
 */
public class VirtServerLoggedInMessage implements ReadyApiMessage {
    /**
     * Names the server as the poster gave it; nothing here parses it.
     */
    private final String server;

    public VirtServerLoggedInMessage(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }
}
