/*
 * Draws a ring of three arcs from counts set by the caller: a grey full circle, then a green arc
 * for the first count and a red arc for the second, each as a share of the maximum. Each setter
 * stores its count and calls invalidate, so the setters can run in any order and the next onDraw
 * sees all of them.
 */
package com.talrevik.LFapp.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring chart of a result: the right part (first progress) and the wrong part (second progress)
 * of the maximum, the rest grey.
 */
public class CircleBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxNum;
    private int progressOneNum;
    private int progressTwoNum;

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        invalidate();
    }

    public void setProgressOneNum(int progressOneNum) {
        this.progressOneNum = progressOneNum;
        invalidate();
    }

    public void setProgressTwoNum(int progressTwoNum) {
        this.progressTwoNum = progressTwoNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the oval is inset by one whole stroke on
        // each edge, so the ring stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        // A zero or negative maximum leaves only the grey ring and avoids dividing by zero.
        if (maxNum <= 0) {
            return;
        }
        // Counts become degrees: 7 right and 3 wrong out of 20 give 126 and 54 degrees.
        float one = 360f * progressOneNum / maxNum;
        float two = 360f * progressTwoNum / maxNum;
        paint.setColor(Color.parseColor("#35C759"));
        // The arc starts at -90, which is twelve o'clock, and runs clockwise; the red arc begins
        // where the green one ends.
        canvas.drawArc(oval, -90, one, false, paint);
        paint.setColor(Color.parseColor("#F05454"));
        canvas.drawArc(oval, -90 + one, two, false, paint);
    }
}
