/*
 * Carries one request an HTTP virt received, together with the runner that received it, so bus
 * subscribers can see both.
 */
package com.welvitro.servicev.event.http;

import com.welvitro.ready.core.event.ReadyApiMessage;
import com.welvitro.servicev.core.model.http.impl.HttpVirtRequest;
import com.welvitro.servicev.core.model.http.impl.HttpVirtRunner;

/**
 * Posted for each request an HTTP virt receives.
 */
public class SvpOnHttpRequestMessage implements ReadyApiMessage {
    private final HttpVirtRunner virtRunner;
    private final HttpVirtRequest virtRequest;

    /**
     * Both values are stored as given, with no null check.
     */
    public SvpOnHttpRequestMessage(HttpVirtRunner virtRunner, HttpVirtRequest virtRequest) {
        this.virtRunner = virtRunner;
        this.virtRequest = virtRequest;
    }

    public HttpVirtRunner getVirtRunner() {
        return virtRunner;
    }

    public HttpVirtRequest getVirtRequest() {
        return virtRequest;
    }
}
