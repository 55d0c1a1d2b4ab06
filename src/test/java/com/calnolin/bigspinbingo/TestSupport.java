/*
 * A polling helper the CleverTap tests share: it rereads a value while the main looper and
 * background threads are given time to run.
 */
package com.calnolin.bigspinbingo;

import java.util.Objects;
import java.util.function.Supplier;

import org.robolectric.shadows.ShadowLooper;

/** CleverTap does its work on its own threads: tests wait for what it ends with. */
public final class TestSupport {

    /** Reads the value until it equals the expected one, for up to ten seconds; returns the last read. */
    public static <T> T poll(Supplier<T> read, T expected) {
        T value = read.get();
        // 200 rounds of 50 ms make the ten seconds. A value that already matches on the first read
        // returns at once.
        for (int i = 0; i < 200 && !Objects.equals(value, expected); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and goes on polling.
                Thread.currentThread().interrupt();
            }
            value = read.get();
        }
        return value;
    }
}
