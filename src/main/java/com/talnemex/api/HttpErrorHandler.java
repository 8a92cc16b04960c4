package com.talnemex.api;

import com.talnemex.utils.LogTv;

import rx.functions.Action1;

/**
 * An error callback that hands failed server calls to onError; other errors are only logged.
 */
public abstract class HttpErrorHandler implements Action1<Throwable> {

    @Override
    public void call(Throwable throwable) {
        for (Throwable e = throwable; e != null; e = e.getCause()) {
            if (e instanceof HttpError) {
                onError((HttpError) e);
                return;
            }
        }
        LogTv.e(this, throwable);
    }

    protected abstract void onError(HttpError error);
}
