/*
 * Generic listener with two callbacks, each given a sender and data.
 */
package com.dalrira.cloudfolder.update.chain;

/**
 * 回调接口
 */
public interface Callback<T, R> {

    void onFinish(T sender, R data);

    void onResult(T sender, R data);
}
