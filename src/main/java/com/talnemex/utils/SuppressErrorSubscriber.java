package com.talnemex.utils;

import rx.Subscriber;

/**
 * A subscriber that takes each item in call(T) and only logs an error, so a failure never
 * reaches Rx's unhandled-error path.
 */
public abstract class SuppressErrorSubscriber<T> extends Subscriber<T> {

    protected abstract void call(T item);

    @Override
    public void onNext(T item) {
        call(item);
    }

    @Override
    public void onError(Throwable e) {
        LogTv.e(this, e);
    }

    @Override
    public void onCompleted() {
    }
}
