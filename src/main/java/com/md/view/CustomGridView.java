/*
 * A GridView that grows to the full height of its rows rather than scrolling, by replacing the
 * height constraint when it measures.
 */
package com.md.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView{

    public CustomGridView(Context context) {
        super(context);

    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomGridView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    // Expand to full content height so all items are shown (e.g. inside a ScrollView)
    @Override
    public void onMeasure(int widthMeasureSpec,
                          int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two bits hold
        // the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
