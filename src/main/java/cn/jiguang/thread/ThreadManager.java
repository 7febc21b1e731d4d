/*
 * Runs background work through one eagerly created shared instance. That instance holds a
 * single-thread executor, a single-thread scheduler and a list of weakly held scheduled futures.
 * execute sends tasks to the executor and recreates it if it was shut down. cancelAndShutdown
 * cancels the listed futures and stops both pools, waiting up to shutdownTimeout seconds for each.
 * The static shutdownExecutor stops any given pool with two short waits. Log tags and messages
 * come from the strings table.
 */
package cn.jiguang.thread;

import cn.jiguang.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 管理和执行后台操作
 * 使用 ExecutorService 管理线程，提供线程池关闭机制
 */
public final class ThreadManager {
    private static final String[] strings;
    /**
     * Weak references let collected futures disappear, and cancelAndShutdown skips entries whose
     * referent is gone.
     */
    private ArrayList<WeakReference<ScheduledFuture<?>>> futures;
    private ExecutorService executor;
    private ScheduledExecutorService scheduler;
    private static ThreadManager instance;
    /**
     * Applied separately to each pool, so cancelAndShutdown can block for up to about twice this
     * many seconds.
     */
    private long shutdownTimeout = 5L; // 线程池关闭超时时间（秒）

    static {
        strings = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
        // Created after strings is filled, so the logging calls can use the table.
        instance = new ThreadManager();
    }

    private ThreadManager() {
        futures = new ArrayList<>();
        // A single worker runs submitted tasks one at a time in submission order.
        executor = Executors.newSingleThreadExecutor();
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * 还原混淆的字符串常量：按字符位置循环异或。
     */
    private static String decode(String encoded) {
        // Uses the same cyclic XOR as the crypto helper, but with different masks.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 75;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        }
        return new String(chars).intern();
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    /**
     * 关闭线程池的工具方法。
     *
     * 该方法尝试通过调用shutdown()方法来优雅地关闭线程池，并等待一段时间让所有任务完成。
     * 如果线程池在指定时间内没有关闭，将尝试立即关闭所有正在执行的任务。
     * 如果在等待过程中线程被中断，将调用shutdownNow()方法并中断当前线程。
     * 传入的线程池为null时只记录日志。
     *
     * @param executor 要关闭的线程池
     */
    public static void shutdownExecutor(ExecutorService executor) {
        // Logs before the null check, so the start message appears even for a null argument.
        Logger.debug(strings[2], strings[5]);

        if (executor == null) {
            Logger.warn(strings[2], strings[0]);
            return;
        }

        try {
            executor.shutdown();

            // Blocks for at most about 200 ms in total, and shutdownNow interrupts running tasks
            // when the first wait runs out.
            if (!executor.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
                if (!executor.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                    Logger.debug(strings[2], strings[3]);
                }
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Logger.debug(strings[2], strings[4]);
            // Restores the interrupt flag that awaitTermination cleared, so callers can still see
            // the interruption.
            Thread.currentThread().interrupt();
        }

        Logger.debug(strings[2], strings[1]);
    }

    /**
     * 执行指定的任务。
     * <p>
     * 此方法提交给定的Runnable任务以供执行。如果线程池已被关闭，则会重新创建线程池以执行该任务。
     * 如果任务被拒绝执行，该异常会被捕获并打印日志。
     *
     * @param task 将要执行的Runnable任务
     */
    public final void execute(Runnable task) {

        // Lets execute keep working after cancelAndShutdown, but only the executor is rebuilt, not
        // the scheduler.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // A rejected task is logged and dropped, and nothing is thrown to the caller.
            Logger.error(strings[2], strings[6] + e);
        }
    }

    /**
     * 取消所有的 Future 任务并关闭线程池。
     * 该方法遍历 Future 列表，取消未完成的任务，然后关闭 executor 和 scheduler，
     * 并各自最多等待 shutdownTimeout 秒。
     */
    public final void cancelAndShutdown() {
        try {
            for (WeakReference<ScheduledFuture<?>> future : futures) {
                ScheduledFuture<?> scheduledFuture = future.get();
                if (scheduledFuture != null) {
                    // cancel(false) stops pending runs without interrupting one already in
                    // progress.
                    scheduledFuture.cancel(false);
                }
            }
            futures.clear();

            if (!executor.isShutdown()) {
                executor.shutdown();
            }

            if (!scheduler.isShutdown()) {
                scheduler.shutdown();
            }

            // 等待任务完成
            executor.awaitTermination(shutdownTimeout, TimeUnit.SECONDS);
            // Waits on the scheduler only after the executor wait has finished.
            scheduler.awaitTermination(shutdownTimeout, TimeUnit.SECONDS);
        } catch (Exception e) {

            // Any failure, including an interrupted wait, is logged at info level and swallowed.
            Logger.info(strings[2], strings[7] + e.getMessage());
        }
    }

}
