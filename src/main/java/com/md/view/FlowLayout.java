/*
 * Places children left to right and wraps to a new row when the next child, with its margins,
 * would pass the available width. compute runs during onMeasure, works out each child's rectangle
 * and stores it in that child's tag. onLayout only reads those tags, so it depends on a measure
 * pass having run first. compute also returns the content width and height that are used when a
 * dimension is not EXACTLY.
 */
package com.md.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 通知子View测量
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // 自己进行测量
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Only the right padding is taken off here; compute adds the left padding as the start of
        // each row.
        int widthSpace = sizeWidth - getPaddingRight();

        Map<String, Integer> map = compute(widthSpace);
        // In UNSPECIFIED mode neither branch below runs, so that dimension stays 0.
        int width = 0;
        int height = 0;
        // 确定自己的测量尺寸
        if (modeWidth == MeasureSpec.EXACTLY ) {
            // 精确值
            width = sizeWidth;
        } else if (modeWidth == MeasureSpec.AT_MOST) {
            // 最大值
            width = map.get("allChildWidth");
        }

        if (modeHeight == MeasureSpec.EXACTLY) {
            height = sizeHeight;
        } else if (modeHeight == MeasureSpec.AT_MOST) {
            height = map.get("allChildHeight");
        }
        // 确定自己的宽高
        setMeasuredDimension(width, height);


    }

    /**
     * compute casts every child's params to MarginLayoutParams, so children inflated from XML and
     * children added without params must both get this type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // This Rect was set by compute in the last measure pass.
            Rect rect = (Rect) getChildAt(i).getTag();
            v.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * row is the x cursor and line the y cursor; maxHeight is the tallest cell, margins included,
     * in the current row.
     */
    private Map<String, Integer> compute(int width) {
        boolean isAllJuxing = true;
        // 逐个摆放子View
        int row = getPaddingLeft();
        int line = getPaddingTop();
        int maxHeight = 0 ;
        for (int index = 0; index < getChildCount(); index++) {
            View v = getChildAt(index);
            // 获得子View的宽高
            int _width = v.getMeasuredWidth();
            int _height = v.getMeasuredHeight();
            MarginLayoutParams mp = (MarginLayoutParams) v
                    .getLayoutParams();
            int cellWidth = _width + mp.leftMargin + mp.rightMargin;
            int cellHeight = _height + mp.topMargin + mp.bottomMargin;
            // 换行
            if (row + cellWidth > width) {
                // Example: width 300, row 250 and a cell 80 wide gives 330 > 300, so this child
                // starts a new row. A first child wider than the space also wraps, with line
                // advanced by 0.
                isAllJuxing = false;
                // Wrapped rows start at left plus right padding, not at left padding alone.
                row = getPaddingLeft() + getPaddingRight();
                // The next row starts below the previous row's tallest cell, and the new row's
                // height restarts from this child.
                line = line + maxHeight;

                maxHeight = cellHeight;
            }
            maxHeight = Math.max(maxHeight, cellHeight);
            // 确定子View的位置

            row += cellWidth;

            // Example: row was 10, cellWidth 60 with margins 5 and 5, so row is now 70 and the
            // child spans l = 15 to r = 65.
            int l = row - cellWidth + mp.leftMargin;
            int t = line + mp.topMargin;
            int r = row - mp.rightMargin;
            int b = line + cellHeight - mp.bottomMargin;

            Rect rect = new Rect(l, t, r, b);
            v.setTag(rect);
        }
        Map<String, Integer> map = new HashMap<>();
        // 确定子View们的最大宽高
        if (isAllJuxing){
            // With no wrap the width is where the cursor stopped: left padding plus the sum of
            // cell widths. Otherwise it is the full available width.
            map.put("allChildWidth",row);
        }else {
            map.put("allChildWidth",width);
        }
        // row line 子View最终的宽高
        int childHeight = line + maxHeight + getPaddingBottom();
        // Height is the last row's top plus its tallest cell plus the bottom padding.
        map.put("allChildHeight",childHeight);
        return map;
    }
}
