/* Stand-in for the Aliyun player demo module's AlivcDialog: icon, message, confirm and cancel buttons. */
package com.aliyun.vodplayerview.view.download;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlivcDialog extends Dialog {
    private final ImageView icon;
    private final TextView message;
    private final TextView confirm;
    private final TextView cancel;

    public interface onConfirmClickListener {
        void onConfirm();
    }

    public interface onCancelOnclickListener {
        void onCancel();
    }

    public AlivcDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(40, 40, 40, 20);
        icon = new ImageView(context);
        message = new TextView(context);
        message.setTextColor(Color.BLACK);
        message.setPadding(0, 20, 0, 20);
        LinearLayout buttons = new LinearLayout(context);
        cancel = button(context, buttons);
        confirm = button(context, buttons);
        root.addView(icon);
        root.addView(message);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private static TextView button(Context context, LinearLayout parent) {
        TextView b = new TextView(context);
        b.setTextColor(Color.BLACK);
        b.setGravity(Gravity.CENTER);
        b.setPadding(0, 20, 0, 20);
        parent.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    public void setDialogIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setOnConfirmclickListener(String text, final onConfirmClickListener listener) {
        confirm.setText(text);
        confirm.setOnClickListener(v -> listener.onConfirm());
    }

    public void setOnCancelOnclickListener(String text, final onCancelOnclickListener listener) {
        cancel.setText(text);
        cancel.setOnClickListener(v -> listener.onCancel());
    }
}
