package com.talnemex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.talnemex.baselib.app.ApplicationBase;

/**
 * Screen sizes in pixels.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static Point getDisplaySize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * The size the player draws at: the screen in landscape, whatever the activity's orientation
     * now. Without an activity, the application's display.
     */
    public static Point getDisplaySizeForPlayer(@Nullable Activity activity) {
        Point size = getDisplaySize(activity != null ? activity : ApplicationBase.getInstance());
        return new Point(Math.max(size.x, size.y), Math.min(size.x, size.y));
    }
}
