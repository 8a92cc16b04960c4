/*
 * Builds a round avatar drawable off the main thread. Setters collect an image, a name and the new
 * and current flags, and build() runs buildImageInternal on Schedulers.io() and delivers the
 * result on the main thread. The chosen content is a loaded image when an avatar is set, the
 * new-user icon when isNew is set, and otherwise a first-letter text drawable; any null result
 * falls back to the new-user icon. That content is layered over a background colour, with an
 * optional current overlay on top. The layers are then drawn into a square bitmap and wrapped with
 * corner radius size/2, which makes it a circle.
 */
package com.talnemex.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import com.talnemex.baselib.parcelables.IImageBase
import com.talnemex.kotlin.extensions.rx.Rx
import com.talnemex.lib.R
import com.talnemex.textdrawable.TextDrawable
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Every property has a default, so callers can start empty and chain the setters, which each
 * return this.
 */
class AvatarImageBuilder(
        private var avatar: IImageBase? = null,
        private var name: String? = null,
        private var isNew: Boolean = false,
        private var isCurrent: Boolean = false
) {

    fun setAvatar(avatar: IImageBase?): AvatarImageBuilder {
        this.avatar = avatar
        return this
    }

    fun setName(name: String?): AvatarImageBuilder {
        this.name = name
        return this
    }

    fun setNew(isNew: Boolean): AvatarImageBuilder {
        this.isNew = isNew
        return this
    }

    fun setCurrent(isCurrent: Boolean): AvatarImageBuilder {
        this.isCurrent = isCurrent
        return this
    }

    /**
     * Runs on the io scheduler so the blocking image load in loadUserAvatar stays off the main
     * thread.
     */
    fun build(context: Context, size: Int): Single<Drawable> = Rx.single {
        buildImageInternal(context, size)
    }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private fun loadUserAvatar(context: Context, size: Int, image: IImageBase?): Drawable? {
        image ?: return null
        return try {
            // The get() call blocks. Any failure becomes null, and the caller then falls back to
            // the new-user icon.
            ImageUtils.loadImage(context, image).into(size, size).get()
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * If the icon resource cannot be loaded, an empty ColorDrawable is returned, so this result is
     * never null.
     */
    private fun getNewUserAvatar(context: Context): Drawable {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_new_user_inset)?.also {
            DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.ui_kit_grey_4))
        }
        return drawable ?: ColorDrawable()
    }

    private fun getNamedUserAvatar(context: Context, size: Int, name: String?): Drawable? {
        // Null or empty names yield null, so the caller falls back to the new-user icon.
        if (name == null || name.isEmpty()) {
            return null
        }

        // Uses the first character, uppercased: "anna" becomes "A". substring is safe because
        // empty names were rejected above.
        return TextDrawable.builder(context)
                .beginConfig()
                .textColorRes(R.color.default_accent_color)
                .sizePix(size, size)
                .bold()
                .backgroundColorRes(android.R.color.transparent)
                .endConfig()
                .buildRound(name.substring(0, 1).uppercase())
    }

    private fun buildImageInternal(context: Context, size: Int): Drawable {
        // Precedence matters: if avatar is set but loading fails, the result is the new-user icon
        // even when a name exists; "Bob" does not become "B".
        val avatarOrDefault = when {
            avatar != null -> loadUserAvatar(context, size, avatar)
            isNew -> getNewUserAvatar(context)
            else -> getNamedUserAvatar(context, size, name)
        } ?: getNewUserAvatar(context)

        val backgroundColor = ContextCompat.getColor(context, R.color.profile_avatar_background)
        val background = ColorDrawable(backgroundColor)

        // LayerDrawable draws in list order, so the background is at the bottom and the current
        // overlay, if any, is on top.
        val drawableList = mutableListOf<Drawable>(background, avatarOrDefault)
        if (isCurrent) {
            val currentDrawable = ContextCompat.getDrawable(context, R.drawable.circle_profile_avatar_current_overlay)
            if (currentDrawable != null) {
                drawableList.add(currentDrawable)
            }
        }
        val layerDrawable = LayerDrawable(drawableList.toTypedArray())

        val userImageBitmap = drawableToBitmap(layerDrawable, size)
        val roundedDrawable = RoundedBitmapDrawableFactory.create(context.resources, userImageBitmap)
        // Integer division: size 96 gives radius 48, which turns the square bitmap into a circle.
        roundedDrawable.cornerRadius = (size / 2).toFloat()

        return roundedDrawable
    }

    private fun drawableToBitmap(drawable: Drawable, size: Int): Bitmap {
        // Gives every layer the full size by size area before drawing into the matching bitmap.
        drawable.setBounds(0, 0, size, size)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        return bitmap
    }
}
