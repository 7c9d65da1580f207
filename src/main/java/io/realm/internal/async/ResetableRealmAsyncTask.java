package io.realm.internal.async;

import io.realm.internal.network.ExponentialBackoffTask;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * A variation of {@link io.realm.internal.async.RealmAsyncTaskImpl} which allows to reset the delay before an exponential backoff task
 * is run.
 *
 */
public class ResetableRealmAsyncTask extends RealmAsyncTaskImpl {

    private final ExponentialBackoffTask<?> task;

    /**
     * Creates a ResetableRealmAsyncTask by submitting the task to the executor.
     *
     * @param task Task to run.
     * @param executor Executor the task is submitted to.
     */
    public ResetableRealmAsyncTask(ExponentialBackoffTask<?> task, ThreadPoolExecutor executor) {
        // The task is already submitted, and may be running, before the field is set. Keeping the
        // reference lets resetTask reach it later.
        super(executor.submit(task), executor);
        this.task = task;
    }

    @SuppressWarnings("unused") // Public API.
    public void resetTask() {
        // Only the backoff delay is reset; the task is not submitted again.
        task.resetDelay();
    }
}
