/*
 * Checks that calling resetTask while a backoff task is retrying restarts the waits from the
 * initial 100 ms instead of letting them keep growing. The task logs the time of each try, returns
 * null four times and succeeds on the fifth. The third try calls resetTask on the running handle.
 */
package io.realm.internal.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.realm.internal.network.ExponentialBackoffTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ResetableRealmAsyncTaskTest {

    @Test
    public void resetTaskPutsTheDelayBackToItsStart() throws Exception {
        final List<Long> tries = new CopyOnWriteArrayList<>();
        // A one-element array lets the anonymous task reach the handle assigned after it is built.
        // The latch holds the third try until that assignment is done.
        final ResetableRealmAsyncTask[] handle = new ResetableRealmAsyncTask[1];
        final CountDownLatch submitted = new CountDownLatch(1);
        ExponentialBackoffTask<String> task = new ExponentialBackoffTask<String>(100) {
            @Override
            protected String execute() {
                // Milliseconds from nanoTime. The list is copy-on-write because the executor
                // thread writes it and the test thread reads it.
                tries.add(System.nanoTime() / 1000000);
                if (tries.size() == 3) {
                    // the caller resets while the third try runs
                    try {
                        submitted.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    handle[0].resetTask();
                }
                return tries.size() < 5 ? null : "done";
            }
        };
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        handle[0] = new ResetableRealmAsyncTask(task, executor);
        submitted.countDown();
        executor.shutdown();
        // shutdown accepts no new work but lets the submitted task run on. The 10 s wait bounds
        // the whole retry chain.
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));

        assertEquals(5, tries.size());
        assertTrue(tries.get(1) - tries.get(0) >= 100);
        assertTrue(tries.get(2) - tries.get(1) >= 200);
        long afterReset = tries.get(3) - tries.get(2);
        assertTrue("delay after reset " + afterReset, afterReset >= 100 && afterReset < 400);
        assertTrue(tries.get(4) - tries.get(3) >= 200);
    }
}
