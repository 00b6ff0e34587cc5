package com.ixlerel.dev648196.app908598;

/**
 * A CancelHandle set on the main thread and polled on a worker thread, hence volatile.
 */
public class CancelSignal implements CancelHandle {

    private volatile boolean cancelled;

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
