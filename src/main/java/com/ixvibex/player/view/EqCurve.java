/*
 * Draws a fixed smooth curve: on every draw, five hard-coded pixel points go through a Catmull-Rom
 * spline that fills a Path with short straight steps, and the path is stroked. onDraw owns the
 * point list, the output list and the path, and clears all three before each rebuild because
 * function_Catmull_Rom only appends to what it is given.
 */
package com.ixvibex.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ixvibex.player.model.Point;

import java.util.ArrayList;

public class EqCurve extends View {

    private ArrayList<Point> point=new ArrayList<Point>();
    /**
     * Anti-aliased, stroke-only, 5 px wide and white; both attribute constructors set these same
     * values.
     */
    private final Paint mGesturePaint = new Paint();
    private final Path mPath = new Path();
    private ArrayList<Point> save=new ArrayList<Point>();
    public EqCurve(Context context) {
        this(context, null);
    }

    public EqCurve(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesturePaint.setAntiAlias(true);
        mGesturePaint.setStyle(Paint.Style.STROKE);
        mGesturePaint.setStrokeWidth(5);
        mGesturePaint.setColor(Color.WHITE);
    }

    public EqCurve(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGesturePaint.setAntiAlias(true);
        mGesturePaint.setStyle(Paint.Style.STROKE);
        mGesturePaint.setStrokeWidth(5);
        mGesturePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // start from a fresh curve on every draw
        point.clear();
        save.clear();
        mPath.reset();
        // Coordinates are raw pixels and do not scale with the view's size.
        point.add(new Point(1,1));
        point.add(new Point(80,100));
        point.add(new Point(160,60));
        point.add(new Point(240,120));
        point.add(new Point(401,201));
        function_Catmull_Rom(point, 1000, save, mPath);
        canvas.drawPath(mPath,mGesturePaint);
    }
    /**
     * Needs at least four points; with fewer it returns and leaves the path and list untouched.
     * Segment i runs from p[i] to p[i+1], with p[i-1] and p[i+2] as neighbours, so only interior
     * segments are curved and the first and last points are joined by straight lines. With the
     * five points in onDraw, i takes 1 and 2, which gives 2 × 1000 samples plus the two end
     * points: 2002 entries in vec.
     */
    public void function_Catmull_Rom(ArrayList<Point> p,int n,ArrayList<Point> vec,Path mPath) {
        Point p0, p1, p2, p3 ;

        if(p.size()<4) return ;

        mPath.moveTo(p.get(0).x,p.get(0).y);
        vec.add(p.get(0));
        for (int i=1;i<p.size()-2;i++)
        {
            p0 = p.get(i - 1);
            p1 = p.get(i);
            p2 = p.get(i + 1);
            p3 = p.get(i + 2);
            for (int j=1;j<=n;j++)
            {
                // j starts at 1, so t covers (0, 1]; the t = 0 point, which is p1, comes from the
                // end of the previous segment or from the straight line out of p0. At t = 1 the
                // terms reduce to 0.5 × 2·p2 = p2, so consecutive segments join exactly.
                float t = j * (1.0f / n);
                float t2 = t * t;
                float t3 = t2 * t;
                Point tempPoint= new Point();
                tempPoint.x = (float)(((p1.x * 2.0f) + (p2.x - p0.x) * t + (p0.x * 2.0f - p1.x * 5.0f + p2.x * 4.0f - p3.x) * t2
                        + (p1.x * 3.0f - p0.x - p2.x * 3.0f + p3.x) * t3) * 0.5);

                tempPoint.y = (float)(((p1.y * 2.0f) + (p2.y - p0.y) * t + (p0.y * 2.0f - p1.y * 5.0f + p2.y * 4.0f - p3.y) * t2
                        + ( p1.y * 3.0f - p0.y - p2.y * 3.0f + p3.y) * t3) * 0.5);
                mPath.lineTo(tempPoint.x,tempPoint.y);
                vec.add(tempPoint);
            }
        }
        mPath.lineTo(p.get(p.size()-1).x,p.get(p.size()-1).y);
        vec.add(p.get(p.size()-1));
    }
}
