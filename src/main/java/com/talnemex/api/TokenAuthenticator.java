/*
 * Attaches device and access credentials to outgoing OkHttp requests and recovers from
 * authorization failures. As an Interceptor it rewrites every request with Device-Token,
 * Access-Token and Device-Id headers. As an Authenticator it reads the error body of a challenged
 * response, re-registers the device or refreshes the access token as the error codes demand, and
 * returns a rebuilt request to retry or null to give up. One shared instance holds the tokens; the
 * access token is persisted in shared preferences and each change is broadcast through
 * UserChangeNotifier.
 */
package com.talnemex.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.talnemex.api.util.ApiUtils;
import com.talnemex.api.util.BaseServerResponse;
import com.talnemex.api.util.OneItemResponse;
import com.talnemex.app.TvApplication;
import com.talnemex.data.meta.AccessToken;
import com.talnemex.data.meta.AccessTokenResponse;
import com.talnemex.data.meta.DeviceToken;
import com.talnemex.lib.R;
import com.talnemex.utils.DeviceIdUtils;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PageUtil;
import com.talnemex.utils.SuppressErrorSubscriber;
import com.talnemex.utils.UserChangeNotifier;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class TokenAuthenticator implements Authenticator, Interceptor {

    private static final String DEVICE_ID_HEADER = "Device-Id";
    private static final String DEVICE_TOKEN_HEADER = "Device-Token";
    private static final String ACCESS_TOKEN_HEADER = "Access-Token";

    private static final TokenAuthenticator INSTANCE = new TokenAuthenticator();

    /**
     * One minute: refreshAccessTokenSyncInternal skips refreshing when the last successful refresh
     * was less than this long ago.
     */
    private static final long REFRESH_ACCESS_TOKEN_TIMEOUT_MS = DateUtils.MINUTE_IN_MILLIS;
    private AccessToken mAccessToken;
    @Nullable
    private DeviceToken mDeviceToken;
    private final boolean mUserAuthRequired;

    private long mLastTokenRefreshTime = 0;

    public static TokenAuthenticator getInstance() {
        return INSTANCE;
    }

    private TokenAuthenticator() {
        mAccessToken = AccessToken.readFromSharedPreferences();
        mUserAuthRequired = TvApplication.getInstance().getResources().getBoolean(R.bool.user_need_auth);
    }

    public void requestDeviceTokenAsync() {
        new ApiAuth().registerDevice().subscribe(new SuppressErrorSubscriber<OneItemResponse<DeviceToken>>() {
            @Override
            public void call(OneItemResponse<DeviceToken> response) {
                setDeviceToken(response.getData());
            }
        });
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The first request can block here while getDeviceTokenSync registers the device
        // synchronously.
        return chain.proceed(createAuthorizedRequest(chain.request()));
    }

    @Override
    public Request authenticate(Route route, Response response) {
        try {
            // The body is parsed as JSON; any parse or I/O failure is logged and ends in null, so
            // no retry is made.
            final BaseServerResponse serverResponse = ApiUtils.INSTANCE.getGSON().fromJson(response.body().charStream(), BaseServerResponse.class);

            if ((serverResponse != null) && handleAuthorizationErrors(serverResponse, response.request().header(ACCESS_TOKEN_HEADER))) {
                return createAuthorizedRequest(response.request());
            }

        } catch (Exception e) {
            LogTv.d(this, e);
        }
        return null;
    }

    private Request createAuthorizedRequest(Request request) {
        // header() replaces existing values, so a retry built from a failed request carries the
        // new tokens instead of the stale ones.
        final Request.Builder authorizedRequest = request.newBuilder();
        // With no device token (registration gave no data) the Device-Token header is omitted.
        final DeviceToken deviceToken = getDeviceTokenSync();
        if (deviceToken != null) {
            authorizedRequest.header(DEVICE_TOKEN_HEADER, deviceToken.getDeviceToken());
        }
        if (mAccessToken != null) {
            authorizedRequest.header(ACCESS_TOKEN_HEADER, mAccessToken.getAccessToken());
        }
        authorizedRequest.header(DEVICE_ID_HEADER, DeviceIdUtils.getDeviceId());
        return authorizedRequest.build();
    }


    /**
     * Returns true only when a retry can succeed. Example: a body with both invalid_device_token
     * and user_authentication_required, while sign-in is required by configuration, re-registers
     * the device but returns false and opens sign-in.
     */
    private boolean handleAuthorizationErrors(@NonNull BaseServerResponse response, String oldAccessToken) {
        boolean refreshed = false;
        if (response.hasError("device_authentication_required") || response.hasError("invalid_device_token")) {
            refreshDeviceTokenSync();
            refreshed = getDeviceTokenSync() != null;
        }
        if (response.hasError("invalid_access_token")) {
            // oldAccessToken is the token the failed request carried; if another call already
            // replaced it, no refresh happens, yet the comparison below still sees a new token and
            // the request is retried with it.
            refreshAccessTokenSync(oldAccessToken);
            refreshed |= (mAccessToken != null && !TextUtils.equals(mAccessToken.getAccessToken(), oldAccessToken));
        }
        if (response.hasError("user_authentication_required") && mUserAuthRequired) {
            PageUtil.showSignIn();
            refreshed = false;
        }
        return refreshed;
    }

    private void refreshAccessTokenSync(String oldAccessToken) {
        // Example: a request sent with A fails after another thread stored B; A is non-empty and
        // differs from B, so no second refresh is made. An empty old token does not skip the
        // refresh.
        if (mAccessToken == null || (!TextUtils.isEmpty(oldAccessToken) && !TextUtils.equals(oldAccessToken, mAccessToken.getAccessToken())))
            return;
        refreshAccessTokenSyncInternal();
    }

    private synchronized void refreshAccessTokenSyncInternal() {
        // Because mLastTokenRefreshTime starts at 0, the first refresh always runs; the time is
        // recorded only after success, so a failed refresh may be retried at once.
        if (System.currentTimeMillis() - mLastTokenRefreshTime > REFRESH_ACCESS_TOKEN_TIMEOUT_MS) {
            try {
                handleAccessToken(new ApiAuth().refreshAccessToken(mAccessToken.getRefreshToken()).toBlocking().first());
                mLastTokenRefreshTime = System.currentTimeMillis();
            } catch (Throwable e) {
                LogTv.e(this, e);
                // Only a 401 on the refresh call itself discards the stored token and opens
                // sign-in; other failures keep the token.
                if (isRefreshTokenAuthError(e.getCause())) {
                    cleanAccessToken();
                    PageUtil.showSignIn();
                }
            }
        }
    }

    public void handleAccessToken(AccessTokenResponse response) {
        setAccessToken(response.getAccessToken());
    }

    public void cleanAccessToken() {
        setAccessToken(null);
        try {
            // Cached responses of the token client are evicted along with the token; an eviction
            // IOException is only printed, after the token is already cleared.
            ApiClient.getTokenClient().cache().evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setAccessToken(AccessToken accessToken) {
        mAccessToken = accessToken;
        AccessToken.saveToSharedPreferences(mAccessToken);
        UserChangeNotifier.getInstance().onAccountChanged();
    }

    public boolean isUserAuthorized() {
        return mAccessToken != null;
    }

    public boolean userNeedAuth() {
        return mUserAuthRequired && !isUserAuthorized();
    }

    /**
     * Shares the instance lock with the synchronized refresh methods, so these registration and
     * refresh paths exclude each other. If registration returns no data, the next call registers
     * again.
     */
    private synchronized DeviceToken getDeviceTokenSync() {
        if (mDeviceToken == null) {
            refreshDeviceTokenSync();
        }
        return mDeviceToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    private synchronized void refreshDeviceTokenSync() {
        setDeviceToken(new ApiAuth().registerDevice().toBlocking().first().getData());
    }

    private void setDeviceToken(DeviceToken deviceToken) {
        mDeviceToken = deviceToken;
    }

    private static boolean isRefreshTokenAuthError(Throwable e) {
        if (e instanceof HttpError) {
            return ((HttpError) e).hasStatus(HttpURLConnection.HTTP_UNAUTHORIZED);
        }
        return false;
    }
}
