/*
 * Stand-in for Fresco's CloseableReference (com.facebook.common.references): holds a value until it
 * is closed.
 */
package com.facebook.common.references;

public class CloseableReference<T> {

    private T value;

    private CloseableReference(T value) {
        this.value = value;
    }

    public static <T> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<T>(value);
    }

    /** The value, or null once the reference is closed. */
    public synchronized T get() {
        return value;
    }

    public synchronized void close() {
        value = null;
    }
}
