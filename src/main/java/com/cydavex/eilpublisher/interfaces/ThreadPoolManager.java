/*
 * Provides one shared executor with a single thread and an unbounded queue, so every submitted
 * task runs alone and in submission order, and a task that blocks delays all tasks behind it.
 */
package com.cydavex.eilpublisher.interfaces;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

	private static  ThreadPoolManager mInstance = new ThreadPoolManager();
	private TimeUnit unit = TimeUnit.SECONDS;
	private long keepAliveTime = 1L;
	private int corePoolSize = 1;
	private int maximumPoolSize = corePoolSize;
	/**
	 * With an unbounded queue, the abort policy rejects only after shutdown, and the keep-alive
	 * time does not affect the one core thread.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			corePoolSize, maximumPoolSize, keepAliveTime, unit,
			new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
			new ThreadPoolExecutor.AbortPolicy());

	private ThreadPoolManager() {
	}
	
	public static ThreadPoolManager getInstance(){
		return mInstance;
	}

	public void execute(Runnable runnable) {
		// Null tasks are ignored rather than passed to the executor.
		if (runnable != null) {
			executor.execute(runnable);
		}
	}

	public void remove(Runnable runnable) {
		if (runnable != null) {
			executor.remove(runnable);
		}
	}

	public int getActiveCount() {
		return executor.getActiveCount();
	}
}
