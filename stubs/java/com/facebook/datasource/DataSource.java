/*
 * Stand-in for Fresco's DataSource (com.facebook.datasource): a result that arrives later and is
 * handed to subscribers on the Executor each one gives.
 */
package com.facebook.datasource;

import java.util.concurrent.Executor;

public interface DataSource<T> {

    /** True once the result or the failure is known. */
    boolean isFinished();

    /** The result, or null when there is none (not finished, failed or closed). */
    T getResult();

    void subscribe(DataSubscriber<T> dataSubscriber, Executor executor);

    /** Releases the result. Returns false if it was already closed. */
    boolean close();
}
