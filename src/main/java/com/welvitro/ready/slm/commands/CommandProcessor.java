package com.welvitro.ready.slm.commands;

/**
 * Commands rescheduling themselves through this while the UI is not ready depend on it accepting
 * commands from any thread.
 */
public interface CommandProcessor {

    /**
     * Requests the command processor to execute a command.
     *
     * @param command
     */
    void scheduleCommand(Command command);

    /**
     * @return count of awaiting processing commands.
     */
    long getAwaitingCommandsCount();
}
