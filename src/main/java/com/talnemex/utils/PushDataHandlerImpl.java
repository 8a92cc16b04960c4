/*
 * Handles push extras by reading a JSON "action" string, showing its message in a dialog when
 * there is one, and then opening a deeplink or a browser URL. Action parses the JSON field by
 * field, and any field that is missing or unparsed stays null. showDialog runs the action at once
 * when there is no message, and otherwise builds a dialog whose OK button runs it. doAction goes
 * ahead only when both type and link are set.
 */
package com.talnemex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.norvolin.tv.push.v2.interfaces.PushDataHandler;
import com.talnemex.app.TvApplication;
import com.talnemex.baselib.bugsnag.AppBugsnag;
import com.talnemex.deeplink.Deeplink;
import com.talnemex.smartphone.R;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDataHandlerImpl implements PushDataHandler {
    private static class Action {
        /**
         * All three fields stay null when absent. When parsing fails, fields read before the error
         * keep their values.
         */
        private String type, message, link;

        Action(String jsonString) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("message")) {
                    message = jsonObject.getString("message");
                }
                if (jsonObject.has("link")) {
                    link = jsonObject.getString("link");
                }
                if (jsonObject.has("type")) {
                    type = jsonObject.getString("type");
                }
            } catch (final JSONException e) {
                LogTv.e(e);
            }
        }
    }

    @Override
    public void handlePushData(final Bundle extras) {
        Activity activity = LastStartedActivityLink.getActivity();
        // A started activity is needed to host the dialog, so a push that arrives with none, or
        // with null extras, is dropped.
        if (activity == null || extras == null) return;

        String actionJson = extras.getString("action");
        if (!TextUtils.isEmpty(actionJson)) {
            showDialog(activity, new Action(actionJson));
        }
    }

    private void showDialog(Context context, Action action) {
        try {
            // With no message the action runs with no prompt. Any Throwable from showing the
            // dialog or starting an activity is reported to Bugsnag instead of being thrown.
            if (TextUtils.isEmpty(action.message)) {
                doAction(context, action);
            } else {
                createDialog(context, action).show();
            }
        } catch (Throwable throwable) {
            AppBugsnag.bugsnagNotify(throwable, null);
        }
    }

    private AlertDialog createDialog(final Context context, final Action action) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setMessage(action.message)
                .setTitle(R.string.app_name);

        // A usable action gets Cancel and OK buttons. Without one, a single negative button
        // labelled OK only dismisses the dialog.
        if (hasActions(action)) {
            dialogBuilder.setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            doAction(context, action);
                        }
                    });
        } else {
            dialogBuilder.setNegativeButton(context.getString(android.R.string.ok), null);
        }

        return dialogBuilder.create();
    }

    private boolean hasActions(final Action action) {
        return action != null && !TextUtils.isEmpty(action.type) && !TextUtils.isEmpty(action.link);
    }

    private void doAction(final Context context, final Action action) {
        if (!hasActions(action)) return;

        if ("deeplink".equals(action.type)) {
            final Uri deeplinkUri = Uri.parse(action.link);

            // The deeplink is launched with the application instance, not the dialog's activity
            // context.
            Deeplink.getInstance().launch(TvApplication.getInstance(), deeplinkUri);
        } else if ("browser".equals(action.type)) {
            // "browser" starts the view intent from the activity context; any other type is
            // ignored.
            context.startActivity(createBrowserIntent(action.link));
        }
    }

    private static Intent createBrowserIntent(final String url) {
        final String validUrl = (url.startsWith("http://") || url.startsWith("https://"))
                ? url
                : "http://" + url;
        return new Intent(Intent.ACTION_VIEW, Uri.parse(validUrl));
    }
}
