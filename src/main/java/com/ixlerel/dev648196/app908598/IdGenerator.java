package com.ixlerel.dev648196.app908598;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out ids that differ on every call, e.g. PendingIntent request codes.
 */
public final class IdGenerator {

    private static final AtomicInteger next = new AtomicInteger(1);

    private IdGenerator() {
    }

    public static int nextId() {
        return next.getAndIncrement();
    }
}
