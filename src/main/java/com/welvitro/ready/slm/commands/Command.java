package com.welvitro.ready.slm.commands;

import java.lang.reflect.InvocationTargetException;

/**
 * Generic interface for commands.
 */
public interface Command extends Runnable {

    /**
     * It may throw InvocationTargetException or InterruptedException. These checked exceptions will be handled in the
     * run() method.
     *
     * @throws InvocationTargetException
     * @throws InterruptedException
     */
    void execute() throws InvocationTargetException, InterruptedException;
}
