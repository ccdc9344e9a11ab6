/*
 * Narrows the generic start message to JDBC runners, so subscribers get a JdbcVirtRunner without a
 * cast.
 */
package com.welvitro.servicev.event.jdbc;

import com.welvitro.servicev.core.engine.impl.jdbc.JdbcVirtRunner;
import com.welvitro.servicev.event.SvpOnVirtStartMessage;

/**
 * Posted when a JDBC virt has started.
 */
public class SvpOnJdbcVirtStartMessage extends SvpOnVirtStartMessage<JdbcVirtRunner> {
    public SvpOnJdbcVirtStartMessage(JdbcVirtRunner virtRunner) {
        super(virtRunner);
    }
}
