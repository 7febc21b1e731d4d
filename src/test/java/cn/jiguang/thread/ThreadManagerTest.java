/*
 * Robolectric tests for ThreadManager. The tests check that execute runs work off the caller's
 * thread, even after cancelAndShutdown. They also check that shutdownExecutor stops a pool whose
 * task is still sleeping, and only logs a warning when given null. runAndWait submits one task and
 * blocks on a latch for up to five seconds, then returns the thread the task ran on.
 */
package cn.jiguang.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadManagerTest {
    private static Thread runAndWait() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the lambda hand back its thread; the latch's countDown and
        // await make that write visible to the waiting test thread.
        Thread[] ranOn = new Thread[1];
        ThreadManager.getInstance().execute(() -> {
            ranOn[0] = Thread.currentThread();
            done.countDown();
        });
        // The test fails, rather than hangs, if the task does not run within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return ranOn[0];
    }

    @Test
    public void executeRunsInTheBackgroundAlsoAfterCancelAndShutdown() throws Exception {
        assertNotSame(Thread.currentThread(), runAndWait());
        ThreadManager.getInstance().cancelAndShutdown();
        assertNotSame(Thread.currentThread(), runAndWait());
    }

    @Test
    public void shutdownExecutorStopsABusyPool() {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(() -> {
            try {
                // The task sleeps ten seconds, so the pool can only be terminated right after
                // shutdownExecutor returns if the task was interrupted; the interrupt flag is
                // restored when caught.
                Thread.sleep(10_000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ThreadManager.shutdownExecutor(pool);
        assertTrue(pool.isTerminated());
    }

    @Test
    public void shutdownExecutorOnNullOnlyWarns() {
        ThreadManager.shutdownExecutor(null);
        // The tag and message are hidden strings, empty here.
        assertEquals(1, ShadowLog.getLogsForTag("").stream().filter(item -> item.type == Log.WARN).count());
    }
}
