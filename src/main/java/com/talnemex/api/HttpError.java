package com.talnemex.api;

import android.support.annotation.Nullable;

import com.talnemex.api.util.BaseServerResponse;

import retrofit.RetrofitError;

/**
 * A failed server call: the HTTP status (-1 when the server could not be reached) and the error
 * codes of the answer's body.
 */
public class HttpError extends Exception {

    public static final int NO_CONNECTION = -1;

    private final int mStatus;
    @Nullable
    private final BaseServerResponse mBody;

    public HttpError(RetrofitError cause) {
        super(cause.getMessage(), cause);
        mStatus = cause.getResponse() != null ? cause.getResponse().getStatus() : NO_CONNECTION;
        mBody = parseBody(cause);
    }

    public boolean hasStatus(int status) {
        return mStatus == status;
    }

    public int getStatus() {
        return mStatus;
    }

    public boolean hasError(String code) {
        return mBody != null && mBody.hasError(code);
    }

    /**
     * Looks for the code in the error and in the errors it wraps.
     */
    public static boolean hasError(Throwable error, String code) {
        for (Throwable e = error; e != null; e = e.getCause()) {
            if (e instanceof HttpError && ((HttpError) e).hasError(code)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static BaseServerResponse parseBody(RetrofitError cause) {
        try {
            return (BaseServerResponse) cause.getBodyAs(BaseServerResponse.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
