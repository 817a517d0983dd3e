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
 * A ring with two progress arcs, both in percent: the outer one (first value, e.g. mastery) and
 * the inner one (second value, e.g. methods studied); setProgressNum animates them to the values.
 */
public class CircleBarView_bar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress1;
    private float progress2;

    public CircleBarView_bar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgressNum(final float percent1, final float percent2, int time) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                progress1 = percent1 * fraction;
                progress2 = percent2 * fraction;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 14f;
        paint.setStrokeWidth(stroke);
        drawRing(canvas, stroke, progress1, Color.parseColor("#357EF8"));
        drawRing(canvas, stroke * 2.5f, progress2, Color.parseColor("#FFCD35"));
    }

    private void drawRing(Canvas canvas, float inset, float percent, int color) {
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(color);
        canvas.drawArc(oval, -90, 360 * Math.min(percent, 100f) / 100f, false, paint);
    }
}
