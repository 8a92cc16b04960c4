// Stand-in for Google Play services' WebImage (com.google.android.gms.common.images, shipped with the cast library).
package com.google.android.gms.common.images;

import android.net.Uri;

/**
 * An image on the web: its URL and, when known, its size.
 */
public final class WebImage {
    private final Uri mUrl;
    private final int mWidth;
    private final int mHeight;

    public WebImage(Uri url) {
        this(url, 0, 0);
    }

    public WebImage(Uri url, int width, int height) {
        if (url == null) throw new IllegalArgumentException("url cannot be null");
        if (width < 0 || height < 0) throw new IllegalArgumentException("width and height must not be negative");
        mUrl = url;
        mWidth = width;
        mHeight = height;
    }

    public Uri getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return "Image " + mWidth + "x" + mHeight + " " + mUrl;
    }
}
