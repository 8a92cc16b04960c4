package com.talnemex.kotlin.extensions.view

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.View
import android.widget.TextView

/**
 * Shows the text, or hides the view when the text is null or empty.
 */
fun TextView.setTextOrHide(text: CharSequence?) {
    this.text = text
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

/**
 * Shows the string resource, or hides the view when there is none.
 */
fun TextView.setTextResOrHide(@StringRes textRes: Int?) {
    if (textRes != null) {
        setText(textRes)
        visibility = View.VISIBLE
    } else {
        text = null
        visibility = View.GONE
    }
}

/**
 * Sets the compound drawables (null clears that side), tinted with the given colors.
 */
@JvmOverloads
fun TextView.setDrawablesWithColor(
    left: Drawable? = null,
    right: Drawable? = null,
    color: ColorStateList? = textColors
) {
    val tint = { drawable: Drawable? ->
        drawable?.let { d ->
            DrawableCompat.wrap(d.mutate()).also { wrapped ->
                color?.let { DrawableCompat.setTintList(wrapped, it) }
            }
        }
    }
    setCompoundDrawablesWithIntrinsicBounds(tint(left), compoundDrawables[1], tint(right), compoundDrawables[3])
}

/**
 * Resource form of [setDrawablesWithColor]; the drawables take the text colors.
 */
fun TextView.setDrawablesResWithColor(@DrawableRes left: Int? = null, @DrawableRes right: Int? = null) {
    setDrawablesWithColor(
        left?.let { ContextCompat.getDrawable(context, it) },
        right?.let { ContextCompat.getDrawable(context, it) },
        textColors
    )
}
