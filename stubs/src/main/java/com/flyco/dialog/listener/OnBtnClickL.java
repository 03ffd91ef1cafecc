/* Stand-in for FlycoDialog's OnBtnClickL: one dialog button's click. */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
