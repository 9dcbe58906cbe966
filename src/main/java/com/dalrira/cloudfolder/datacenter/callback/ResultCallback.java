/*
 * Generic callback; T is the type of the delivered result.
 */
package com.dalrira.cloudfolder.datacenter.callback;

/**
 * Receives the answer of an asynchronous data-center call.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
