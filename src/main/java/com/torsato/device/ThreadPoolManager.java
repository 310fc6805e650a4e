/*
 * Wraps one process-wide ThreadPoolExecutor that this package's background work, such as
 * preference writes and speed tests, goes through. execute logs a failure rather than throwing it
 * when a task cannot be accepted.
 */
package com.torsato.device;

import android.annotation.SuppressLint;

import com.torsato.error.ErrorUtils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class ThreadPoolManager {
    /**
     * Example: 8 CPUs give a core size of min(7,4)=4 and a maximum of 17; 1 CPU gives a core size
     * of max(2,0)=2 and a maximum of 3.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * 线程池核心线程数
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    /**
     * 线程数量
     */
    private static final int maximumPoolSize = cpuCount * 2 + 1;
    /**
     * 保活时间
     */
    private static final int keepAliveSeconds = 30;
    private ThreadPoolExecutor executor = null;
    private static volatile ThreadPoolManager instance;

    @SuppressLint("NewApi")
    private ThreadPoolManager() {
        if (executor == null) {
            // With a queue bounded at 128, threads beyond the core size start only once the queue
            // is full. When all maximumPoolSize threads are busy and the queue is full, the
            // executor rejects the task.
            executor = new ThreadPoolExecutor(
                    corePoolSize,        // 核心线程数
                    maximumPoolSize,     // 最大线程数
                    keepAliveSeconds,    // 保活时间
                    TimeUnit.SECONDS,    // 时间单位
                    new LinkedBlockingDeque<Runnable>(128)  //任务队列
            );
        }
    }

    public static ThreadPoolManager getInstance() {
        if (null == instance) {
            synchronized (ThreadPoolManager.class) {
                if (null == instance) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        try {
            // A rejection throws RejectedExecutionException, which is caught and printed, so the
            // task is dropped without the caller knowing.
            executor.execute(runnable);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
