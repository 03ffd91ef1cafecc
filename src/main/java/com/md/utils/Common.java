/*
 * Narrows a TabLayout's indicator by giving every tab view in its strip equal weight and fixed
 * side margins.
 */
package com.md.utils;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tab helpers.
 */
public class Common {

    /**
     * Sets a left and right margin (in dp) on every tab, which narrows the indicator under it.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Relies on the tab strip being the TabLayout's first child and a LinearLayout; otherwise
        // the cast throws ClassCastException.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        // Converts dp to pixels using the system display metrics, and the int cast truncates: 10dp
        // at density 2.75 is 27.5, stored as 27.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives each tab an equal share of the strip, and these params
            // replace the tab's previous layout params and padding.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
