/*
 * Player heartbeat that reports start, watch and end events by requesting a URL built from a URI
 * template. initArgs reads HeartbeatData from the bundle, copies its interval into the base
 * class's interval key, and prepares the template with any missing query variables appended. The
 * base class's lifecycle callbacks each call send with their action. send builds a template per
 * call, fills in action, version and event-specific values, and performs a blocking HTTP GET
 * through OkHttp.
 */
package com.talnemex.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.data.HeartbeatData;
import com.talnemex.tv.player.PlayerHeartbeatService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

public class RosingHeartbeatService extends PlayerHeartbeatService {

    private static final String ACTION = "action";
    private static final String A_START = "start";
    private static final String A_WATCH = "watch";
    private static final String A_END = "end";
    private static final String DURATION = "duration";
    private static final String TIMESTAMP = "timestamp";
    private static final String VER = "v";

    /**
     * Null when there was no heartbeat data or the template failed to parse, and send then does
     * nothing.
     */
    private UriTemplate mBaseTemplate;

    public static final String KEY_HEARTBEAT = "heartbeat";

    public RosingHeartbeatService(final PlayerInfoProvider playerInfoProvider) {
        super(playerInfoProvider);
    }

    @Override
    protected boolean initArgs(final Bundle args) {
        final HeartbeatData heartbeatData = args.getParcelable(KEY_HEARTBEAT);
        if (heartbeatData != null) {
            // The interval is written into args before super.initArgs runs, so the base class
            // reads it in milliseconds.
            args.putLong(KEY_INTERVAL, heartbeatData.getInterval(TimeUnit.MILLISECONDS));
            mBaseTemplate = createTemplate(formatUrl(heartbeatData.getUrl()));
        } else {
            mBaseTemplate = null;
        }
        return super.initArgs(args);
    }

    @Override
    protected long getTimeStamp() {
        final long timestamp = mPlayerInfoProvider != null ? mPlayerInfoProvider.getTimestamp() : 0;
        // The provider's timestamp is used only when it is positive. Zero, a negative value or a
        // missing provider falls back to the base class value.
        return timestamp > 0 ? timestamp : super.getTimeStamp();
    }

    @Override
    protected void onStartWatchingStream() {
        super.onStartWatchingStream();
        send(A_START);
    }

    @Override
    protected void onHeartBeat() {
        super.onHeartBeat();
        send(A_WATCH);
    }

    @Override
    protected void onEndWatchingStream() {
        super.onEndWatchingStream();
        send(A_END);
    }

    protected int getDuration() {
        return mPlayerInfoProvider != null ? mPlayerInfoProvider.getDuration() : 0;
    }

    private void send(String action) {
        // Checked on every send, so events raised while offline are skipped rather than queued.
        if (ConnectionManager.getInstance().isOffline() || mBaseTemplate == null) return;
        LogTv.d(this, "send action - ", action);
        final UriTemplate template;
        try {
            // Builds a new template from the base one on each send, and the variables below are
            // set on that instance.
            template = UriTemplate.fromTemplate(mBaseTemplate).build();
        } catch (Exception e) {
            LogTv.e(this, e);
            return;
        }

        // Only watch carries a timestamp, and only start carries a duration, which is set only
        // when positive. End sends just the action and v.
        if (A_WATCH.equals(action)) {
            template.set(TIMESTAMP, Long.toString(getTimeStamp()));
        } else if (A_START.equals(action)) {
            int duration = getDuration();
            if (duration > 0) {
                template.set(DURATION, duration);
            }
        }

        template.set(ACTION, action);
        template.set(VER, "1");
        try {
            // Under RFC 6570 expansion, variables left unset are omitted from the query.
            final String url = template.expand();
            ApplicationBase.getInstance()
                    .getDefaultOkHttpClient(ApplicationBase.getInstance())
                    .newCall(new Request.Builder().url(url).build())
                    .execute()
                    .close();
        } catch (VariableExpansionException | IOException e) {
            LogTv.e(this, e);
        }
    }

    private String formatUrl(final String templateUrl) {
        // Empty input returns "", which createTemplate then tries to parse.
        if (TextUtils.isEmpty(templateUrl)) return "";

        final List<String> missingVariables = new ArrayList<>();

        // The version is matched by its form inside an expression, such as {&v, ,v, or ,v},
        // because a bare "v" could appear anywhere. The other names are matched as plain
        // substrings.
        if (!templateUrl.contains("{&v") && !templateUrl.contains(",v,") && !templateUrl.contains(",v}")) {
            missingVariables.add(VER);
        }
        if (!templateUrl.contains(ACTION)) {
            missingVariables.add(ACTION);
        }
        if (!templateUrl.contains(TIMESTAMP)) {
            missingVariables.add(TIMESTAMP);
        }
        if (!templateUrl.contains(DURATION)) {
            missingVariables.add(DURATION);
        }

        if (missingVariables.isEmpty())
            return templateUrl;

        // Example: a template that contains none of the names gets {&v,action,timestamp,duration}
        // appended.
        return templateUrl + "{&" + TextUtils.join(",", missingVariables) + "}";
    }

    private UriTemplate createTemplate(final String url) {
        try {
            // A malformed template is logged and null is returned, which turns off every later
            // send.
            return UriTemplate.buildFromTemplate(url).build();
        } catch (MalformedUriTemplateException e) {
            LogTv.e(this, e);
        }
        return null;
    }
}
