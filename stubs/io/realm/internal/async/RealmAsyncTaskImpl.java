/*
 * Stand-in for Realm's RealmAsyncTaskImpl (Realm's runtime is native Android code that cannot
 * load on a JVM): the handle of a task submitted to an executor, which cancel() stops.
 */
package io.realm.internal.async;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class RealmAsyncTaskImpl {

    private final Future<?> pendingTask;
    private final ThreadPoolExecutor service;

    public RealmAsyncTaskImpl(Future<?> pendingTask, ThreadPoolExecutor service) {
        this.pendingTask = pendingTask;
        this.service = service;
    }

    public void cancel() {
        pendingTask.cancel(true);
        service.purge();
    }
}
