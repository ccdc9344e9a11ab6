// Stand-in for the host desktop tool's shared thread pool: daemon threads made as needed.
package com.welvitro.ready.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
	private static final ExecutorService POOL = Executors.newCachedThreadPool(task -> {
		Thread thread = new Thread(task, "ready-pool");
		thread.setDaemon(true);
		return thread;
	});

	public static ExecutorService getThreadPool() {
		return POOL;
	}
}
