/*
 * Runs background tasks on one static cached thread pool, which starts threads on demand and
 * reuses idle ones.
 */
package com.design.ridemicrocredit4.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自己创建一个thread Pool 的管理工具
 */
public class UtilsThreadPool {

    //1.拿到一个简单的线程池
    private static ExecutorService mthreadPool = Executors.newCachedThreadPool();

    /**
     * 2.让耗时的方法在这里执行就好了
     */
    public static void runInThread(Runnable task) {
        mthreadPool.execute(task);
    }

    /**
     * 使用完了，记得关闭线程池
     */
    public static void shutDownTheadPool() {
        // The static pool is never recreated afterwards, so later runInThread calls get
        // RejectedExecutionException.
        mthreadPool.shutdown();
    }
}
