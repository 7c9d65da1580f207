/*
 * Stand-in for Realm's ExponentialBackoffTask (Realm's runtime is native Android code that
 * cannot load on a JVM): runs execute() until a try gives a result, sleeping between tries
 * for a delay that doubles after each failed try; resetDelay() puts it back to its start.
 */
package io.realm.internal.network;

public abstract class ExponentialBackoffTask<T> implements Runnable {

    private final long initialDelayMillis;
    private volatile long delayMillis;

    protected ExponentialBackoffTask(long initialDelayMillis) {
        this.initialDelayMillis = initialDelayMillis;
        this.delayMillis = initialDelayMillis;
    }

    /** One try: its result, or null when it failed and is to be tried again. */
    protected abstract T execute();

    @Override
    public void run() {
        while (execute() == null) {
            long delay = delayMillis;
            delayMillis = delay * 2;
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void resetDelay() {
        delayMillis = initialDelayMillis;
    }
}
