package com.welvitro.servicev.event;

import com.welvitro.ready.core.event.ReadyApiMessage;
import com.welvitro.servicev.core.engine.VirtRunner;

/**
 * Posted on the event bus when a virt has started.
 */
public class SvpOnVirtStartMessage<RunnerType extends VirtRunner> implements ReadyApiMessage {
    /**
     * The type parameter gives listeners the specific runner type without a cast.
     */
    private final RunnerType virtRunner;

    public SvpOnVirtStartMessage(RunnerType virtRunner) {
        this.virtRunner = virtRunner;
    }

    public RunnerType getVirtRunner() {
        return virtRunner;
    }
}
