/*
 * Draws a short text centred over a filled oval or rectangle that fills the drawable's bounds,
 * with the text size following the bounds rather than a fixed value. Instances come only from
 * Builder, which collects colours, intrinsic size and weight; buildRound or buildRect then fixes
 * the shape.
 */
package com.talnemex.textdrawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat

/**
 * A drawable showing a short text (e.g. an initial) centred on a plain round or square
 * background.
 */
class TextDrawable private constructor(
        private val text: String,
        textColor: Int,
        backgroundColor: Int,
        private val width: Int,
        private val height: Int,
        bold: Boolean,
        private val round: Boolean
) : Drawable() {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textAlign = Paint.Align.CENTER
        typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundColor }

    override fun draw(canvas: Canvas) {
        val r = bounds
        if (round) {
            canvas.drawOval(r.left.toFloat(), r.top.toFloat(), r.right.toFloat(), r.bottom.toFloat(), backgroundPaint)
        } else {
            canvas.drawRect(r, backgroundPaint)
        }
        // Half the shorter side: bounds of 96×64 give a 32 px text size.
        textPaint.textSize = Math.min(r.width(), r.height()) / 2f
        // ascent is negative and descent positive, so subtracting their mean from the centre puts
        // the glyphs' middle, not their baseline, on the centre line.
        val y = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, r.exactCenterX(), y, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
        backgroundPaint.alpha = alpha
    }

    /**
     * Only the text is filtered; the background keeps its colour.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
    }

    @Suppress("OverridingDeprecatedMember")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height

    class Builder internal constructor(private val context: Context) {
        private var textColor = 0xFFFFFFFF.toInt()
        private var backgroundColor = 0xFF808080.toInt()
        /**
         * Unless sizePix is called, -1 becomes the intrinsic size, which Drawable treats as having
         * none, so the view's bounds decide the size.
         */
        private var width = -1
        private var height = -1
        private var bold = false

        fun beginConfig() = this
        fun endConfig() = this

        fun textColorRes(@ColorRes res: Int) = apply { textColor = ContextCompat.getColor(context, res) }
        fun backgroundColorRes(@ColorRes res: Int) = apply { backgroundColor = ContextCompat.getColor(context, res) }
        fun sizePix(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        fun bold() = apply { bold = true }

        /**
         * Both builds read the current settings without resetting them, so one Builder can produce
         * several drawables.
         */
        fun buildRound(text: String) = TextDrawable(text, textColor, backgroundColor, width, height, bold, true)
        fun buildRect(text: String) = TextDrawable(text, textColor, backgroundColor, width, height, bold, false)
    }

    companion object {
        @JvmStatic
        fun builder(context: Context) = Builder(context)
    }
}
