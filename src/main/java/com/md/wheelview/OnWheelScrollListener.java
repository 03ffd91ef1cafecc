package com.md.wheelview;

/**
 * 滚轮滚动监听: called when the user starts dragging a wheel and once it has settled on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
