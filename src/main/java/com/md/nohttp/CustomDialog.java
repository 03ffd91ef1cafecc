/*
 * Loading dialog that applies the spinner animation at a constant speed to its spinnerImageView
 * whenever its window focus changes.
 */
package com.md.nohttp;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.md.yleducationuser.R;

/**
 * 自定义Dialog
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor makes the dialog ignore back presses and outside touches; the
     * single-argument constructor keeps the Dialog defaults.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);

        this.setCancelable(false);//按下系统物理返回键时，Dialog不取消
        this.setCanceledOnTouchOutside(false);//当按下Dialog以外区域时，Dialog不取消
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both focus gain and focus loss and restarts the animation each time; the content
        // view must already contain spinnerImageView, otherwise imageView is null and the calls
        // below fail.
        ImageView imageView = findViewById(R.id.spinnerImageView);
        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(
                getContext(), R.anim.spinner);
        // 使用ImageView显示动画
        animation.setInterpolator(new LinearInterpolator());
        imageView.setAnimation(animation);
        //开始动画
        imageView.startAnimation(animation);
    }

}
