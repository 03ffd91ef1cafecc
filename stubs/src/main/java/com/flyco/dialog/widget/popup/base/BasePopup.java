/* Stand-in for FlycoDialog's BasePopup: shows onCreatePopupView()'s view in a PopupWindow below the anchor. */
package com.flyco.dialog.widget.popup.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BasePopup<T extends BasePopup<T>> {
    protected Context mContext;
    private View mAnchorView;
    private PopupWindow mPopupWindow;

    public BasePopup(Context context) {
        mContext = context;
    }

    public abstract View onCreatePopupView();

    public abstract void setUiBeforShow();

    @SuppressWarnings("unchecked")
    public T anchorView(View anchorView) {
        mAnchorView = anchorView;
        return (T) this;
    }

    /** The popup always opens below the anchor (the app asks only Gravity.BOTTOM). */
    @SuppressWarnings("unchecked")
    public T gravity(int gravity) {
        return (T) this;
    }

    /**
     * This setter and dismissAnim below ignore their argument in this stub, unlike FlycoDialog,
     * which animates the popup on show and dismiss.
     */
    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        return (T) this;
    }

    /** Only the delay: automatic dismissal is never switched on. */
    @SuppressWarnings("unchecked")
    public T autoDismissDelay(long delay) {
        return (T) this;
    }

    /**
     * Ignored here, so the screen behind the popup is never dimmed, unlike FlycoDialog, which dims
     * it when this is true.
     */
    @SuppressWarnings("unchecked")
    public T dimEnabled(boolean dimEnabled) {
        return (T) this;
    }

    public void show() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(onCreatePopupView(), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            mPopupWindow.setOutsideTouchable(true);
        }
        setUiBeforShow();
        mPopupWindow.showAsDropDown(mAnchorView);
    }

    public void dismiss() {
        if (mPopupWindow != null) mPopupWindow.dismiss();
    }
}
