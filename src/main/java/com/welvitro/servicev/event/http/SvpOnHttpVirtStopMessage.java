/*
 * Narrows the generic stop message to HTTP runners, so subscribers get an HttpVirtRunner without a
 * cast.
 */
package com.welvitro.servicev.event.http;

import com.welvitro.servicev.core.model.http.impl.HttpVirtRunner;
import com.welvitro.servicev.event.SvpOnVirtStopMessage;

/**
 * Posted when an HTTP virt has stopped.
 */
public class SvpOnHttpVirtStopMessage extends SvpOnVirtStopMessage<HttpVirtRunner> {
    public SvpOnHttpVirtStopMessage(HttpVirtRunner virtRunner) {
        super(virtRunner);
    }
}
