/*
 * Process-wide pool for background Runnables. One instance, created when the class loads, owns an
 * executor with twice the processor count plus one threads. Callers submit work through execute
 * and can withdraw still-queued work through remove.
 */
package com.test.elive.ThreadPool;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static ThreadPoolManager sThreadPoolManager = new ThreadPoolManager();
    private final ThreadPoolExecutor mThreadPoolExecutor;
    private TimeUnit mUnit = TimeUnit.HOURS;
    private long mKeepAliveTime = 1;

    private int corePoolSize;//核心线程池数量，表示能够同时执行的任务数量。
    private int mMaximumPoolSize;

    //单例对象
    private ThreadPoolManager() {

        // For example, 4 processors give 9 threads. Because max equals core and the queue is
        // unbounded, extra tasks wait in the queue instead of adding threads, and the one-hour
        // keep-alive never ends the core threads.
        corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
        mMaximumPoolSize = corePoolSize;
        mThreadPoolExecutor = new ThreadPoolExecutor(corePoolSize, mMaximumPoolSize, mKeepAliveTime, mUnit,
                new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy()
        );
    }

    public static ThreadPoolManager getInstance() {
        // The field is already set when the class loads, so the locked branch runs only if the
        // field is ever null.
        if (sThreadPoolManager == null) {
            synchronized (ThreadPoolManager.class) {
                if (sThreadPoolManager == null)
                    sThreadPoolManager = new ThreadPoolManager();
            }
        }
        return sThreadPoolManager;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            mThreadPoolExecutor.execute(runnable);
            // Logs how many tasks had finished at this moment; the count includes the task just
            // submitted only if it has already run.
            long completedTaskCount = mThreadPoolExecutor.getCompletedTaskCount();

            Log.e("thread--", completedTaskCount + "--");
        }
    }

    /**
     * 移除任务
     */
    public void remove(Runnable r) {
        if (r != null) {
            // Removes the task only while it is still queued; a task that is already running is
            // not stopped.
            mThreadPoolExecutor.remove(r);
        }
    }
}
