package com.ixlerel.dev648196.app908598;

/**
 * Lets one thread ask a load or save running on another thread to stop.
 */
public interface CancelHandle {

    void cancel();

    boolean isCancelled();
}
