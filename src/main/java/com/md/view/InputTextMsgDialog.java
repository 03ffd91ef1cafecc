/*
 * Bottom-anchored, full-width dialog with a text field and a send button. The listener set through
 * setmOnTextSendListener receives the trimmed text, while empty text only shows a toast. After
 * sending, the field is cleared and the dialog closes. dismiss is overridden so every close also
 * hides the soft keyboard.
 */
package com.md.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.md.yleducationuser.R;

/**
 * Bottom input bar for writing a comment: the send button hands the trimmed text to the listener.
 */
public class InputTextMsgDialog extends Dialog {

    public interface OnTextSendListener {
        void onTextSend(String msg);
    }

    private EditText et_input_message;
    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context) {
        super(context, R.style.InputTextMsgDialog);
        // The views are built in the constructor, so they exist right after new and before show().
        setContentView(R.layout.dialog_input_text_msg);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width, with the height wrapping the content, placed at the bottom by the gravity
        // above.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        et_input_message = findViewById(R.id.et_input_message);
        TextView confirm_btn = findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty.
                String msg = et_input_message.getText().toString().trim();
                if (msg.length() == 0) {
                    Toast.makeText(getContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener must be set before the first send; it receives the text before the
                // field is cleared.
                mOnTextSendListener.onTextSend(msg);
                et_input_message.setText("");
                dismiss();
            }
        });
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        this.mOnTextSendListener = onTextSendListener;
    }

    @Override
    public void dismiss() {
        // Hides the keyboard through the input field's window token before the window goes away; a
        // back-key cancel also passes through dismiss, so it drops the keyboard too.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input_message.getWindowToken(), 0);
        super.dismiss();
    }
}
