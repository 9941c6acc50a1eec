package com.dorbenex.ads.cheetahdating.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dorbenex.ads.cheetahdating.R;

/**
 * Swipeable row: a horizontal drag slides the child foregroundView left, up to half the width,
 * uncovering the child backgroundView on the right half. On release it snaps open or shut.
 */
public class HalfRightCoordinatorLayout extends FrameLayout {
    private View mForeground;
    private float mDownX;
    private float mStartX;
    private boolean mDragging;
    private int mSlop;

    public HalfRightCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated children must include foregroundView; the touch handlers use it without a
        // null check.
        mForeground = findViewById(R.id.foregroundView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            // Starting from the current offset lets a drag on an open row carry on from there
            // instead of jumping back to shut.
            mStartX = mForeground.getTranslationX();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mSlop) {
            mDragging = true;
            // Once the move passes the touch slop, scrolling parents may no longer take the
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Until the slop is passed, events go on to the children, so taps on the row still reach
        // them.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int half = getWidth() / 2;
        // Keeps the offset within -half to 0. With width 400, half is 200, a drag to -350 stops at
        // -200, and on release anything below -100 snaps open.
        float x = Math.max(-half, Math.min(0, mStartX + ev.getX() - mDownX));
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mForeground.setTranslationX(x);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Past a quarter of the width the row stays open, else it shuts.
            mForeground.setTranslationX(x < -half / 2 ? -half : 0);
        }
        // Always consumes the event so the rest of the gesture, including UP, comes here.
        return true;
    }

    /** Puts the row back shut. */
    public void sync() {
        mForeground.setTranslationX(0);
    }
}
