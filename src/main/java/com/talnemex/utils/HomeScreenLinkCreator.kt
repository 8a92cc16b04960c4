/*
 * Returns without doing anything when the launcher cannot pin shortcuts or the logo has no url at
 * 192×192. Otherwise Glide loads the logo as a bitmap of that size, and the shortcut is built and
 * pinned only when the bitmap arrives. create therefore returns before anything is pinned, and
 * because only onResourceReady is overridden, a failed load pins nothing.
 */
package com.talnemex.utils

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.content.pm.ShortcutInfoCompat
import android.support.v4.content.pm.ShortcutManagerCompat
import android.support.v4.graphics.drawable.IconCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.talnemex.app.TvApplication
import com.talnemex.baselib.parcelables.IImageBase
import com.talnemex.smartphone.R

/**
 * Puts a channel on the home screen: a shortcut with the channel's logo and name that opens the
 * channel by its deep link and starts it.
 */
object HomeScreenLinkCreator {
    private const val ICON_SIZE = 192

    fun create(channelId: String, name: String, logo: IImageBase) {
        val context = TvApplication.getInstance()
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) return
        val url = logo.getImageUrl(ICON_SIZE, ICON_SIZE) ?: return
        Glide.with(context).load(url).asBitmap().into(object : SimpleTarget<Bitmap>(ICON_SIZE, ICON_SIZE) {
            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                val scheme = context.getString(R.string.deeplink_scheme)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://channels/$channelId?autoplay=true"))
                        .setPackage(context.packageName)
                // The id comes from the channel id (for example channel_42), so asking again for
                // the same channel gives the same shortcut id.
                val shortcut = ShortcutInfoCompat.Builder(context, "channel_$channelId")
                        .setShortLabel(name)
                        .setIcon(IconCompat.createWithBitmap(resource))
                        .setIntent(intent)
                        .build()
                ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
            }
        })
    }
}
