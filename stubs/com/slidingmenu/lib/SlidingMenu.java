// Stand-in for the SlidingMenu library (com.slidingmenu.lib): a small working side menu; only the members Laboris calls.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private boolean mShowing;
    private int mBehindWidth;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private int mMode;
    private int mTouchModeAbove;
    private float mFadeDegree;
    private float mBehindScrollScale;
    private CanvasTransformer mTransformer;
    private OnOpenListener mOpenListener;
    private OnOpenedListener mOpenedListener;
    private OnClosedListener mClosedListener;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(View.INVISIBLE);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAbove = new FrameLayout(context);
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /** Puts the menu view into the behind container. */
    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view);
    }

    /** Puts the content view into the above container. */
    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Stored only, since this stub has no drag gesture, whereas in SlidingMenu the touch mode
     * decides where a swipe can open the menu.
     */
    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getContext().getDrawable(resId);
    }

    public void setBehindOffsetRes(int resId) {
        setBehindWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId));
    }

    /**
     * Stored only: this stub never fades the menu, and the scroll scale and canvas transformer set
     * below are likewise kept but never applied, whereas SlidingMenu uses all three while the menu
     * slides.
     */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setBehindWidth(int width) {
        mBehindWidth = width;
        mBehind.getLayoutParams().width = width;
        mBehind.requestLayout();
    }

    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        mTransformer = transformer;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return mShowing;
    }

    /**
     * Jumps open or shut with no animation, so onOpen and onOpened fire back to back, whereas
     * SlidingMenu slides and calls onOpened only after the slide ends.
     */
    public void toggle() {
        mShowing = !mShowing;
        if (mShowing) {
            mBehind.setVisibility(View.VISIBLE);
            mAbove.setTranslationX(mBehindWidth);
            if (mOpenListener != null) mOpenListener.onOpen();
            if (mOpenedListener != null) mOpenedListener.onOpened();
        } else {
            mAbove.setTranslationX(0);
            mBehind.setVisibility(View.INVISIBLE);
            if (mClosedListener != null) mClosedListener.onClosed();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShowing && mShadowDrawable != null) {
            int left = (int) mAbove.getX();
            mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mShowing && ev.getX() >= mAbove.getX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mShowing) return super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) toggle();
        return true;
    }
}
