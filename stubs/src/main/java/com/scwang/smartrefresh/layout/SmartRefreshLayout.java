/* Stand-in for SmartRefreshLayout: wraps one content child; a vertical drag at the top starts a refresh, at the end a load-more. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private final int mTouchSlop;
    private float mDownY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    /**
     * This call and finishLoadMore only clear the busy flag here: no header or footer is drawn,
     * unlike SmartRefreshLayout, which shows a header that follows the drag.
     */
    @Override
    public void finishRefresh() {
        mRefreshing = false;
    }

    @Override
    public void finishLoadMore() {
        mLoading = false;
    }

    public void autoRefresh() {
        if (mEnableRefresh && !mRefreshing && !mLoading) {
            mRefreshing = true;
            if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        }
    }

    public void autoLoadMore() {
        if (mEnableLoadMore && !mRefreshing && !mLoading) {
            mLoading = true;
            if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
        }
    }

    /** Negative: pull down at the top; positive: pull up at the end; 0: the content scrolls itself. */
    private int pullDirection(float dy) {
        if (getChildCount() == 0) return 0;
        if (dy > mTouchSlop && mEnableRefresh && !getChildAt(0).canScrollVertically(-1)) return -1;
        if (dy < -mTouchSlop && mEnableLoadMore && !getChildAt(0).canScrollVertically(1)) return 1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return pullDirection(ev.getY() - mDownY) != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // A refresh or load-more starts only when the finger lifts, judged from the whole
            // distance since the down event.
            int direction = pullDirection(ev.getY() - mDownY);
            if (direction < 0) autoRefresh();
            if (direction > 0) autoLoadMore();
        }
        return true;
    }
}
