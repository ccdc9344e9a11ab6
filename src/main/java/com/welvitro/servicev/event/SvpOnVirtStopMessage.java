package com.welvitro.servicev.event;

import com.welvitro.ready.core.event.ReadyApiMessage;
import com.welvitro.servicev.core.engine.VirtRunner;

/**
 * Posted on the event bus when a virt has stopped.
 */
public class SvpOnVirtStopMessage<RunnerType extends VirtRunner> implements ReadyApiMessage {
    /**
     * The type parameter gives listeners the specific runner type without a cast.
     */
    private final RunnerType virtRunner;

    public SvpOnVirtStopMessage(RunnerType virtRunner) {
        this.virtRunner = virtRunner;
    }

    public RunnerType getVirtRunner() {
        return virtRunner;
    }
}
