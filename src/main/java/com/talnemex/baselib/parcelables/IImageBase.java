package com.talnemex.baselib.parcelables;

import android.widget.ImageView;

/**
 * An image that can give its url for a requested size, and tells how often it should be reloaded
 * (seconds, 0 for never).
 */
public interface IImageBase {
    String getImageUrl();

    String getImageUrl(int width, int height);

    String getImageUrl(int width, int height, ImageView.ScaleType scaleType);

    int getRefreshRate();
}
