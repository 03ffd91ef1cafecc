/* Stand-in for SwipeRevealLayout: child 0 is the secondary view (laid at the right edge), child 1 the main view; a left swipe on the main view reveals the secondary one, a right swipe or close() hides it. */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    private final int mTouchSlop;
    private float mDownX;
    private boolean mOpen;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View secondary = getChildAt(0);
        secondary.layout(right - left - getPaddingRight() - secondary.getMeasuredWidth(), secondary.getTop(),
                right - left - getPaddingRight(), secondary.getBottom());
        secondary.setVisibility(mOpen ? VISIBLE : INVISIBLE);
    }

    private void open(boolean animation) {
        mOpen = true;
        getChildAt(0).setVisibility(VISIBLE);
        slide(-getChildAt(0).getWidth(), animation);
    }

    public void close(boolean animation) {
        mOpen = false;
        slide(0, animation);
    }

    private void slide(float translationX, boolean animation) {
        final View main = getChildAt(1);
        main.animate().cancel();
        if (animation) {
            main.animate().translationX(translationX).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!mOpen) getChildAt(0).setVisibility(INVISIBLE);
                }
            });
        } else {
            main.setTranslationX(translationX);
            if (!mOpen) getChildAt(0).setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return Math.abs(ev.getX() - mDownX) > mTouchSlop;
        }
        return false;
    }

    /**
     * This stub moves nothing while the finger is down and only opens or closes, animated, on lift
     * by the horizontal distance. The SwipeRevealLayout library instead drags the main view along
     * with the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            if (dx < -mTouchSlop) open(true);
            else if (dx > mTouchSlop) close(true);
        }
        return true;
    }
}
