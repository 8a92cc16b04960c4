package com.talnemex.pagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the page named by a received broadcast's action, with its extras as the page's arguments.
 */
public class PagesLauncher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PageManager.getInstance().showPage(intent.getAction(), intent.getExtras());
    }
}
