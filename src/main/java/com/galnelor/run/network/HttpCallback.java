package com.galnelor.run.network;

/**
 * The answer of one call, on the main thread: the envelope's data, or the failure's message.
 */
public interface HttpCallback<T> {

    void onSuccess(T t);

    void onFailure(String error);
}
