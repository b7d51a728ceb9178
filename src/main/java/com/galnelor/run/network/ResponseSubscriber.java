package com.galnelor.run.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Unwraps the envelope of a call: code 0 gives onSuccess(data), any other code or a network
 * failure gives onFailure. A caller may name its request with a type; nothing reads it.
 */
public abstract class ResponseSubscriber<T> implements Observer<HttpResult<T>> {

    public ResponseSubscriber() {
    }

    public ResponseSubscriber(int requestType) {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(HttpThrowable e);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HttpResult<T> result) {
        if (result.getCode() == 0) {
            onSuccess(result.getData());
        } else {
            onFailure(new HttpThrowable(result.getCode(), result.getMsg()));
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e instanceof HttpThrowable ? (HttpThrowable) e : new HttpThrowable(e));
    }

    @Override
    public void onComplete() {
    }
}
