/*
 * Captures finger strokes as lists of points and draws each one as a chain of straight segments
 * over a partly transparent background. onTouchEvent fills allPoints while the finger is down and
 * moves that list into allList when the finger lifts. onDraw renders every stored stroke and then
 * the stroke in progress. clearLatestData and clearAllData remove stored strokes and redraw, and
 * saveSignature reports whether any finished stroke exists, so a stroke still being drawn does not
 * count.
 */
package com.talrevik.LFapp.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyDrawView extends View {

    private int width;
    private int height;
    /**
     * Set in onDraw so drawPic can draw on it; it is meaningful only during a draw pass.
     */
    private Canvas canvas;
    private Paint paint;
    private List<List> allList = new ArrayList<>();//管理轨迹的list集合
    /**
     * Points of the stroke being drawn now; it gets a new list on every down and up event.
     */
    private List<Point> allPoints = new ArrayList<>();

    public MyDrawView(Context context) {
        super(context);
        init();
    }

    public MyDrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyDrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5);//设置笔的大小
        setBackgroundColor(Color.parseColor("#66C0C0C0"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        drawPic();
    }

    /**
     * Joins consecutive points with lines: for points A, B, C the first pass takes A as start, the
     * second draws A-B, the third moves start to B and draws B-C. Strokes with a single point draw
     * nothing.
     */
    private void drawPic(){
        for(int i = 0;i<allList.size();i++){
            //如果这条线上面的点不止一个
            if(allList.get(i).size() > 1){
                //需要画线
                Point startPoint = null;
                Point endPoint = null;
                Iterator iterator = allList.get(i).iterator();
                while (iterator.hasNext()){
                    if(startPoint == null){
                        startPoint = (Point) iterator.next();
                    }else{
                        if(endPoint != null){
                            startPoint = endPoint;
                        }
                        endPoint = (Point) iterator.next();
                        //画线
                        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
                    }
                }
            }
        }
        // The unfinished stroke is drawn last, on top of the stored strokes.
        if(allPoints.size()>1){
            Point startPoint = null;
            Point endPoint = null;
            Iterator iterator = allPoints.iterator();
            while (iterator.hasNext()){
                if(startPoint == null){
                    startPoint = (Point) iterator.next();
                }else{
                    if(endPoint != null){
                        startPoint = endPoint;
                    }
                    endPoint = (Point) iterator.next();
                    //画线
                    canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
                }
            }
        }
    }

    /**
     * 清除所有数据
     */
    public void clearAllData(){
        // Drops only finished strokes; a stroke still in progress stays in allPoints.
        allList = new ArrayList<>();
        postInvalidate();
    }

    /**
     * 清除最近的一个写字轨迹
     */
    public void clearLatestData(){
        // With no stored strokes this only triggers a redraw.
        if(allList.size()>0){
            allList.remove(allList.size()-1);
        }
        postInvalidate();
    }

    /**
     * 判断是否有签名数据
     * @return 如果没有数据，签名不成功
     */
    public boolean saveSignature(){
        if(allList.size() > 0){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // A point is made for every event, but only down and move events store it, so the lift
        // position is not added to the stroke.
        Point point = new Point((int) event.getX(), (int) event.getY());
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            //表示用户手指按下
            allPoints = new ArrayList<Point>();
            allPoints.add(point);
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            //表示用户手指抬起
            allList.add(allPoints);
            // The finished list stays in allList by reference, and allPoints gets a new list so
            // later moves cannot change the stored stroke.
            allPoints = new ArrayList<Point>();
            postInvalidate();
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
            //表示用户手指移动
            allPoints.add(point);
            postInvalidate();
        }
        // Returning true, including for the down event, makes the view receive the rest of the
        // gesture's move and up events.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used whatever the mode, so wrap_content takes all the space the
        // parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
