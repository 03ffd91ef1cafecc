/*
 * Custom view that draws the adapter's item views stacked around mCurrentItem, centred between two
 * divider lines, and moves them by touch. A drag adds to mOffset, and dragBy turns each half row
 * of offset into a step of mCurrentItem, clamped at the ends. On release the fling speed moves the
 * current item further, the offset is reset to zero and listeners are told the scroll has
 * finished. The item height is measured once from item 0 and cached until the adapter changes, and
 * one item view is reused for every row drawn.
 */
package com.md.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.md.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件: shows the adapter's items around the current one (centred between two lines). Dragging
 * moves through the items, a fling carries on by its speed; scroll listeners hear the start and
 * the end of each drag. setCurrentItem ignores an index outside the adapter (the wheel is not
 * cyclic).
 */
public class WheelView extends View {
    /**
     * Number of rows the view asks for in height: itemHeight times 5.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    /**
     * Cached height of item 0; 0 means not yet measured. It is reset when the adapter changes.
     */
    private int mItemHeight;
    /**
     * One view recycled for every row drawn, passed back to the adapter as its convert view.
     */
    private View mItemView;
    /** How far the items are dragged from their rest position, in pixels. */
    private float mOffset;
    private float mDownY;
    private float mLastY;
    private boolean mScrolling;
    /**
     * Exists only between DOWN and UP or CANCEL; it is recycled and set to null on release.
     */
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final Paint mLinePaint = new Paint();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    /**
     * Data changes only trigger a redraw; mItemHeight and mCurrentItem are left as they are.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance the finger must travel before a press counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLinePaint.setColor(Color.LTGRAY);
        // Lines one density unit wide, that is 1dp.
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unhooks from the old adapter so its changes no longer redraw this view.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        // The recycled view and the cached height came from the old adapter, so both are cleared.
        mItemView = null;
        mItemHeight = 0;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // With no adapter or an out-of-range index the wheel stays unchanged, and no listener is
        // called.
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) return;
        mCurrentItem = index;
        // A jump drops any partial drag so the new item sits exactly in the centre.
        mOffset = 0;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int itemHeight() {
        // Measures item 0 unconstrained, once; with no adapter or no items nothing is cached and
        // the fallback below is used each time.
        if (mItemHeight == 0 && mAdapter != null && mAdapter.getItemsCount() > 0) {
            View item = mAdapter.getItem(0, null, null);
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mItemHeight = item.getMeasuredHeight();
        }
        // The fallback is 40dp, for example 120 px at density 3.
        return mItemHeight > 0 ? mItemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is 80dp when unspecified; otherwise it takes the offered size whether the mode is
        // AT_MOST or EXACTLY.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (80 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(widthMeasureSpec);
        // Asks for five rows and lets resolveSize fit that to the parent's limit; 40dp rows at
        // density 3 ask for 600 px.
        setMeasuredDimension(width, resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        // Top of the centre slot; the dividers and the current row are positioned from here.
        float centerTop = (getHeight() - itemHeight) / 2f;
        if (mAdapter != null) {
            // Rows needed on each side to fill the height, plus one for the row sliding in at the
            // edge: height 600 with 120 px rows gives 600/120/2+1 = 3, so i runs from -3 to 3.
            int range = getHeight() / itemHeight / 2 + 1;
            for (int i = -range; i <= range; i++) {
                int index = mCurrentItem + i;
                // Indices before the first item or after the last are skipped, leaving blank space
                // at the ends.
                if (index < 0 || index >= mAdapter.getItemsCount()) continue;
                mItemView = mAdapter.getItem(index, mItemView, null);
                // Measured and laid out for every row because the same view is rebound each time.
                mItemView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                mItemView.layout(0, 0, getWidth(), itemHeight);
                canvas.save();
                // Row i sits i rows from the centre, shifted by the current drag offset.
                canvas.translate(0, centerTop + i * itemHeight + mOffset);
                mItemView.draw(canvas);
                canvas.restore();
            }
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are consumed and ignored.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) return true;
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                // Stops scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Scrolling starts only past the touch slop, so onScrollingStarted fires once per
                // gesture; listeners are called over a copy of the list.
                if (!mScrolling && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mScrolling = true;
                    for (OnWheelScrollListener l : new ArrayList<>(mScrollingListeners)) l.onScrollingStarted(this);
                }
                // Only the movement since the last event is applied, so mOffset follows the
                // finger.
                if (mScrolling) dragBy(event.getY() - mLastY);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    // Velocity in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // a fling goes on for the distance it would cover in a fifth of a second
                    int flingItems = Math.round(mVelocityTracker.getYVelocity() * 0.2f / itemHeight());
                    int last = mAdapter.getItemsCount() - 1;
                    // A downward fling (positive velocity) moves to earlier items, matching
                    // dragBy: at 3000 px/s with 120 px rows, round(600/120) = 5 items back,
                    // clamped to 0..last.
                    mCurrentItem = Math.max(0, Math.min(last, mCurrentItem - flingItems));
                    // The leftover offset is dropped, so the wheel snaps to a whole item.
                    mOffset = 0;
                    mScrolling = false;
                    invalidate();
                    for (OnWheelScrollListener l : new ArrayList<>(mScrollingListeners)) l.onScrollingFinished(this);
                }
                // Recycled on every UP or CANCEL, including a tap that never scrolled.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    /** Moving the finger down brings the earlier items to the centre. */
    private void dragBy(float dy) {
        // Each half row of offset moves the current item one step and leaves mOffset within half a
        // row: with 120 px rows, an offset of 70 becomes the previous item with offset -50.
        int itemHeight = itemHeight();
        int last = mAdapter.getItemsCount() - 1;
        mOffset += dy;
        while (mOffset > itemHeight / 2f && mCurrentItem > 0) {
            mCurrentItem--;
            mOffset -= itemHeight;
        }
        while (mOffset < -itemHeight / 2f && mCurrentItem < last) {
            mCurrentItem++;
            mOffset += itemHeight;
        }
        // At the first or last item the offset cannot pull past the end, so the wheel stops there
        // instead of showing empty space beyond it.
        if ((mCurrentItem == 0 && mOffset > 0) || (mCurrentItem == last && mOffset < 0)) mOffset = 0;
        invalidate();
    }
}
