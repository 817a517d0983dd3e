/*
 * Draws a two-layer progress ring: a full grey ring, then a light-blue arc for the second
 * percentage, then a darker blue arc for the first on top. Both arcs start at the top.
 * setProgressNum drives a single animator from 0 to 1 and scales both targets by its value, so the
 * two arcs finish together.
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
 * A ring with two fills over a grey ring: the first percentage (mastered) drawn over the second
 * (learned); both grow in an animation.
 */
public class CircleBarView_bar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progressOne;
    private float progressTwo;

    public CircleBarView_bar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Fills the ring to percentOne and percentTwo (0 to 100) within duration milliseconds. */
    public void setProgressNum(final float percentOne, final float percentTwo, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            // Example: with percentOne 40 and percentTwo 70, halfway through the animation f is
            // 0.5, so arcs of 20% and 35% are drawn.
            progressOne = percentOne * f;
            progressTwo = percentTwo * f;
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#9BBEFB"));
        // Drawn first so the first percentage paints over it. If percentOne exceeds percentTwo,
        // the lighter arc is hidden entirely.
        canvas.drawArc(oval, -90, 360f * progressTwo / 100, false, paint);
        paint.setColor(Color.parseColor("#357EF8"));
        canvas.drawArc(oval, -90, 360f * progressOne / 100, false, paint);
    }
}
