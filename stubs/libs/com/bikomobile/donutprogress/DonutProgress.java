// Stand-in for the outside library com.bikomobile:donutprogress (not served): a ring that fills
// clockwise with the progress, 0..max.
package com.bikomobile.donutprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress = 0;
    private int max = 100;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads none of the library's custom layout attributes from attrs, so every ring
     * starts at progress 0 of max 100 with the fixed colours and stroke set here.
     */
    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(stroke);
        unfinishedPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(stroke);
        finishedPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setFinishedStrokeColor(int color) {
        finishedPaint.setColor(color);
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = finishedPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, unfinishedPaint);
        canvas.drawArc(bounds, -90f, 360f * progress / max, false, finishedPaint);
    }
}
