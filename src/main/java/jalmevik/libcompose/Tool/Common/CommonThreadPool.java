package jalmevik.libcompose.Tool.Common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the library's long-running workers (recording, music decoding).
 */
public class CommonThreadPool {
    private static final CommonThreadPool threadPool = new CommonThreadPool();
    /**
     * A cached pool has no thread cap and reuses idle threads, so a long blocking task never waits
     * behind another.
     */
    private final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    public static CommonThreadPool getThreadPool() {
        return threadPool;
    }

    public void addCachedTask(Runnable task) {
        cachedThreadPool.execute(task);
    }
}
