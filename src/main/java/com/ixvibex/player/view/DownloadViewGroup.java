/*
 * Stacks its children vertically, one screen height apart, and lets the user drag the whole stack
 * up and down. onMeasure makes the group as tall as screen height times child count, and onLayout
 * places child i at i times screen height. onInterceptTouchEvent scrolls the content by finger
 * movement; on release it starts a Scroller animation back into the range 0 to height minus screen
 * height. computeScroll then advances that animation frame by frame.
 */
package com.ixvibex.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

public class DownloadViewGroup extends ViewGroup {

    private static final String TAG = "DownloadViewGroup";
    /**
     * Height last set by onMeasure: screen height times child count.
     */
    private int totalHeight;
    private Context mContext;
    private Scroller mScroller;
    private int mScreenHeight;
    private float  mScrollStart,mScrollEnd;//滑动起始点y坐标
    private float lastDownY;//手指放下时候的Y轴坐标
    public DownloadViewGroup(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DownloadViewGroup(Context context) {
        super(context);
        init(context);
    }

    public DownloadViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childId = child.getId();
           // Each child starts at its own screen-sized slot whatever its measured height, so on a
           // 1920 px screen the third child (i = 2) runs from y 3840 to 3840 plus its height; a
           // child taller than the screen overlaps the next slot.
           child.layout(0, i * mScreenHeight, childWidth, i * mScreenHeight + childHeight);
        }
    }
    private void init(Context context){
        mContext=context;
        // onLayout and the scroll limits use this cached value, while onMeasure reads the display
        // again.
        mScreenHeight = getScreenSize(mContext).heightPixels;
        mScroller = new Scroller(mContext);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int actionPosition = event.getAction();
        switch (actionPosition) {
            case MotionEvent.ACTION_DOWN:
                // Records the finger position and scroll offset at the start of the gesture; MOVE
                // takes deltas from lastDownY and UP compares against mScrollStart.
                lastDownY = event.getY();
                mScrollStart = this.getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY= event.getY();
                // A finger moving up gives a positive dy, which moves the view further down the
                // stack: lastDownY 500 and moveY 460 give dy 40, so scrollBy adds 40 px to the
                // offset.
                float dy = lastDownY -moveY;
                Log.d(TAG,"dy = "+dy);
                Log.d(TAG,"getScrollY() = "+getScrollY());
                Log.d(TAG,"getHeight()  = "+getHeight());
                Log.d(TAG,"getHeight() - mScreenHeight = "+(getHeight() - mScreenHeight));
                // If an earlier move already carried the offset outside 0 to getHeight() -
                // mScreenHeight, it is snapped back to that edge and this move's delta is dropped;
                // the check runs before scrollBy, so one move can still overshoot by its own
                // delta.
                if (getScrollY() < 0) {
                    dy = 0;
                    this.setScrollY(0);
                } else if (getScrollY() > getHeight() - mScreenHeight) {
                    dy = 0;
                    this.setScrollY(getHeight() - mScreenHeight);
                }
                this.scrollBy(0,(int)dy);
                // Resetting the reference point makes each MOVE apply only the distance since the
                // previous event.
                lastDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                mScrollEnd= this.getScrollY();
                int dScrollY=(int)(mScrollEnd-mScrollStart);
                if (mScrollEnd<0) {
                    Log.d(TAG,"mScrollEnd < 0"+dScrollY);
                    // Animates from the negative offset back to 0: from -120 it scrolls by +120.
                    mScroller.startScroll(0, this.getScrollY(), 0,-this.getScrollY());
                } else if (mScrollEnd>getHeight()-mScreenHeight){
                    Log.d(TAG,"getHeight() - mScreenHeight - (int) mScrollEnd "+(getHeight()-mScreenHeight-(int)mScrollEnd));
                    // Animates back to the bottom limit: with height 3840, screen 1920 and an end
                    // offset of 2000, the delta is 1920 - 2000 = -80.
                    mScroller.startScroll(0, this.getScrollY(), 0,getHeight()-mScreenHeight-(int)mScrollEnd);
                }
                // Invalidating triggers computeScroll, which drives any animation started above;
                // inside the range no animation starts and the offset stays where the finger left
                // it.
                postInvalidate();
                break;
        }
        // The base implementation normally returns false, so events still reach the children; the
        // scrolling above is a side effect of watching them pass.
        return super.onInterceptTouchEvent(event);
    }
    @Override
    public void computeScroll() {
        super.computeScroll();
        //判断Scroller是否执行完毕
        if (mScroller.computeScrollOffset()) {
            // computeScrollOffset returns true while the animation runs and updates getCurrY, so
            // each frame jumps to the interpolated offset.
            this.scrollTo(0, mScroller.getCurrY());
            //通过重绘来不断调用computeScroll
            postInvalidate();
            Log.d(TAG,"computeScroll "+mScroller.getCurrY());
        }
    }
    /**
     * Reads full display metrics through WindowManager; callers use heightPixels as the page
     * height.
     */
    public static DisplayMetrics getScreenSize(Context activity){
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)activity.getSystemService(activity.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }
    // 该方法用于确定本身View 的大小和子View 的大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "widthMeasureSpec " + widthMeasureSpec);
        Log.d(TAG, "heightMeasureSpec " + heightMeasureSpec);
        int widthMeasure = 0;
        int heightMeasure = 0;
        widthMeasure = measureRealWidth(widthMeasureSpec);
        heightMeasure = MeasureSpec.getSize(heightMeasureSpec);

        Log.d(TAG, "widthMeasure " + widthMeasure);
        Log.d(TAG, "widthMode " + MeasureSpec.getMode(widthMeasureSpec));
        Log.d(TAG, "heightMeasure " + heightMeasure);
        Log.d(TAG, "heightMode " + MeasureSpec.getMode(heightMeasureSpec));

        // 循环测量子 View
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            // Children are measured against the group's own specs, so each is bounded by the space
            // offered to the group, not by one page.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }
        // 总高度为屏幕高度乘以子View数量
        totalHeight=getScreenSize(mContext).heightPixels*cCount;
        // Measured height ignores the parent's height spec: three children on a 1920 px screen
        // make the group 5760 px tall, which is what gives the scroll range in
        // onInterceptTouchEvent room above zero.
        setMeasuredDimension(widthMeasure, totalHeight);
    }

    /**
     * Resolves the width spec to a pixel width, using 200 px as the desired width when the parent
     * leaves it open.
     */
    public int measureRealWidth(int widthMeasureSpec) {
        /**
         * 获得宽的规格和尺寸
         */
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        // 如果是wrap_content，我们要得到控件需要多大的尺寸
        int width = 200;

        // 判断模式
        if (specModeWidth == MeasureSpec.AT_MOST)// AT_MOST对应的是wrap_content
        {
            // wrap_content ends up 200 px, or less when the parent offers less: a limit of 150
            // gives 150.
            width = Math.min(width, specSizeWidth);
            Log.d(TAG, "AT_MOST result " + width);
        } else if (specModeWidth == MeasureSpec.EXACTLY) {
            width = specSizeWidth;
            Log.d(TAG, "EXACTLY result " + width);
        } else if (specModeWidth == MeasureSpec.UNSPECIFIED)
        {
            // UNSPECIFIED takes the spec size as is, the same as EXACTLY.
            width = specSizeWidth;
            Log.d(TAG, "UNSPECIFIED result " + width);
        }
        return width;

    }
}
