package com.drabeza.kiwi.standin;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Waits for an answer that comes on another thread, running the main looper meanwhile (and moving
 * its clock on) so that answers posted to it arrive.
 */
public final class Await {

    private Await() {
    }

    /** Runs the main looper until the condition holds. */
    public static void until(java.util.function.BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new TimeoutException("condition not met");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    public static <T> T answer(CompletableFuture<T> answer) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!answer.isDone()) {
            if (System.currentTimeMillis() > deadline) {
                throw new TimeoutException("no answer");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return answer.get(0, TimeUnit.SECONDS);
    }
}
