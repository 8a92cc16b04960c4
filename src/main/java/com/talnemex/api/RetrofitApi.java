/*
 * Builds a Retrofit 1 implementation of the given REST interface on the first create call and
 * hands the same object back on every later call. Requests run on a thread pool shared by all
 * instances, while callbacks are posted to the Android main thread through the inner executor.
 */
package com.talnemex.api;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.jakewharton.retrofit.Ok3Client;
import com.talnemex.api.util.ApiUtils;
import com.talnemex.utils.LogTv;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class RetrofitApi<T> implements ApiCreator<T> {

    /**
     * Static, so every RetrofitApi shares one cached pool that grows for concurrent calls and
     * reuses idle threads.
     */
    private static final Executor IO_EXECUTOR = Executors.newCachedThreadPool();

    private T mRestInstance;

    private final String mBaseUrl;
    private final OkHttpClient mClient;
    private final ErrorHandler mErrorHandler;
    private final Class<T> mRestInterface;

    public RetrofitApi(String baseUrl, ErrorHandler errorHandler, OkHttpClient client, Class<T> restInterface) {
        mBaseUrl = baseUrl;
        mClient = client;
        mErrorHandler = errorHandler;
        mRestInterface = restInterface;
    }

    @Override
    public T create() {
        if (mRestInstance == null) {
            final RestAdapter.Builder builder = new RestAdapter.Builder()
                    .setEndpoint(mBaseUrl)
                    .setClient(new Ok3Client(mClient))
                    .setErrorHandler(mErrorHandler)
                    .setConverter(new GsonConverter(ApiUtils.INSTANCE.getGSON()))
                    .setExecutors(IO_EXECUTOR, new HandlerThreadExecutor());
            final RestAdapter adapter = builder.build();
            // The log level is chosen at build time, so enabling LogTv logging afterwards does not
            // affect an instance that was already created.
            if (LogTv.isLogEnabled())
                adapter.setLogLevel(RestAdapter.LogLevel.BASIC);
            mRestInstance = adapter.create(mRestInterface);
        }
        return mRestInstance;
    }

    /**
     * Passed as the callback executor, so results handed to callbacks run on the main thread via a
     * Handler bound to the main Looper.
     */
    private class HandlerThreadExecutor implements Executor {

        private final Handler mHandler;

        public HandlerThreadExecutor() {
            mHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(@NonNull Runnable runnable) {
            mHandler.post(runnable);
        }
    }
}
