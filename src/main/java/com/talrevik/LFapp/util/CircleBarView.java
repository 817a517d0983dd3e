/*
 * Draws a circular progress ring. onDraw paints a full grey ring, then a blue arc that starts at
 * the top. setProgressNum animates the progress field from 0 to the target and calls invalidate on
 * each frame, so onDraw repaints with the new value.
 */
package com.talrevik.LFapp.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills to a percentage, drawn over a grey ring; the fill grows in an animation.
 */
public class CircleBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Fills the ring to percent (0 to 100) within duration milliseconds. */
    public void setProgressNum(float percent, int duration) {
        // Each call starts from 0, so a repeated call restarts the fill instead of continuing from
        // the last value.
        ValueAnimator animator = ValueAnimator.ofFloat(0, percent);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        // Insets the oval by one stroke width so the thick stroke, which is centred on the oval's
        // edge, stays inside the view.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#357EF8"));
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
