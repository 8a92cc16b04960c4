package com.talnemex.api;

import com.talnemex.app.TvApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit.ErrorHandler;

/**
 * The HTTP clients the REST interfaces run on. Calls to the server's user and content endpoints
 * go through the token client, which signs each request and answers 401s; the account and token
 * calls go through the plain client, so registering the device never waits on itself.
 */
public final class ApiClient {

    private static final long TIMEOUT_SECONDS = 30;
    private static final long CACHE_SIZE_BYTES = 10 * 1024 * 1024;

    public static final TokenAuthenticator tokenAuthenticator = TokenAuthenticator.getInstance();

    /**
     * Turns a failed call into an HttpError.
     */
    public static final ErrorHandler errorHandler = HttpError::new;

    public static final OkHttpClient noCacheClient = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();

    private static final OkHttpClient tokenClient = noCacheClient.newBuilder()
            .addInterceptor(tokenAuthenticator)
            .authenticator(tokenAuthenticator)
            .cache(new Cache(new File(TvApplication.getInstance().getCacheDir(), "http"), CACHE_SIZE_BYTES))
            .build();

    private ApiClient() {
    }

    public static TokenAuthenticator getTokenAuthenticator() {
        return tokenAuthenticator;
    }

    public static ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public static OkHttpClient getTokenClient() {
        return tokenClient;
    }
}
