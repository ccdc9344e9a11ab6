/*
 * Runs submitted commands one at a time, in submission order, on a single named worker thread, and
 * keeps their futures so it can report how many are not yet finished. The constructor calls
 * restart, which builds the executor and future list; shutdown stops the executor and sets it to
 * null until the next restart. The lock guards the future list, and reads work on copies taken
 * under the lock.
 */
package com.welvitro.ready.slm.tokens;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.welvitro.ready.slm.commands.Command;
import com.welvitro.ready.slm.commands.CommandProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

public class DefaultCommandProcessor implements CommandProcessor, CommandProcessorController {

    private static final String threadNameFormat = "async-command-processor-%d";

    private final Object lock = new Object();

    private ExecutorService executor;
    private Collection<Future<?>> futures;

    public DefaultCommandProcessor() {
        restart();
    }

    /**
     * Copies under the lock so callers can stream and filter without holding it while other
     * threads add futures.
     */
    private Collection<Future<?>> snapshotFutures() {
        synchronized (lock) {
            return new ArrayList<>(futures);
        }
    }

    /**
     * Filters a snapshot, then removes under the lock; a future that finishes between the two
     * steps stays until the next call.
     */
    private void removeCompletedFutures() {
        var doneFutures = snapshotFutures()
                .stream()
                .filter(Future::isDone)
                .collect(Collectors.toList());

        if (!doneFutures.isEmpty()) {
            synchronized (lock) {
                futures.removeAll(doneFutures);
            }
        }
    }

    @Override
    public void scheduleCommand(Command command) {
        // Needs restart to have run since the last shutdown, because shutdown sets executor to
        // null.
        var futureTask = executor.submit(command);

        synchronized (lock) {
            futures.add(futureTask);
            // Pruning on each submit keeps the list from growing with finished commands.
            removeCompletedFutures();
        }
    }

    @Override
    public long getAwaitingCommandsCount() {
        // Counts queued commands plus the one running, since a running future is not yet done.
        return snapshotFutures()
                .stream()
                .filter(f -> !f.isDone())
                .count();
    }

    @Override
    public void restart() {
        // ExecutorService.shutdown lets tasks already submitted to the old executor finish.
        // Because futures is replaced next, those tasks no longer appear in
        // getAwaitingCommandsCount.
        shutdown();

        executor = Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setNameFormat(threadNameFormat).build());
        futures = Collections.synchronizedCollection(new ArrayList<>());
    }

    @Override
    public void shutdown() {
        // The null check makes repeated shutdowns harmless and covers the first restart called
        // from the constructor.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
