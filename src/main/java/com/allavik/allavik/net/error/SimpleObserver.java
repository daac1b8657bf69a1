/*
 * An Observer shell that forwards items to handleValue and raw errors to handleError without
 * mapping them. onSubscribe is left unimplemented, so subclasses must supply it.
 */
package com.allavik.allavik.net.error;

import io.reactivex.Observer;

public abstract class SimpleObserver<T> implements Observer<T> {
    @Override
    public void onError(Throwable throwable) {
        handleError(throwable);
    }

    @Override
    public void onNext(T data) {
        handleValue(data);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void handleValue(T data);

    protected abstract void handleError(Throwable throwable);
}
