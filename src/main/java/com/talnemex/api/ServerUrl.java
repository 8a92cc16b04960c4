package com.talnemex.api;

import com.talnemex.app.TvApplication;
import com.talnemex.lib.R;
import com.talnemex.tools.preferences.StringPreference;

/**
 * The address of the API server: a setting whose default comes from resources. The API wrappers
 * read it when they build their interfaces, so a change takes effect after their recreate().
 */
public class ServerUrl extends StringPreference {

    private static ServerUrl sInstance;

    private ServerUrl(String defaultValue) {
        super("server_url", defaultValue);
    }

    public static synchronized ServerUrl getInstance() {
        if (sInstance == null) {
            sInstance = new ServerUrl(TvApplication.getInstance().getString(R.string.server_url));
        }
        return sInstance;
    }
}
