/*
 * Narrows the generic stop message to JDBC runners, so subscribers get a JdbcVirtRunner without a
 * cast.
 */
package com.welvitro.servicev.event.jdbc;

import com.welvitro.servicev.core.engine.impl.jdbc.JdbcVirtRunner;
import com.welvitro.servicev.event.SvpOnVirtStopMessage;

/**
 * Posted when a JDBC virt has stopped.
 */
public class SvpOnJdbcVirtStopMessage extends SvpOnVirtStopMessage<JdbcVirtRunner> {
    public SvpOnJdbcVirtStopMessage(JdbcVirtRunner virtRunner) {
        super(virtRunner);
    }
}
