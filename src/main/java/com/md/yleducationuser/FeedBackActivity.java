/*
 * Feedback screen: the submit button trims the typed text and refuses an empty one with a toast.
 * Otherwise it posts the text as the content field of a POST to HttpIp.add_leavemsg, and on
 * success the listener toasts and finishes the activity.
 */
package com.md.yleducationuser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.md.base.BaseActivity;
import com.md.model.Comment;
import com.md.nohttp.CustomHttpListener;
import com.md.nohttp.HttpIp;
import com.yolanda.nohttp.NoHttp;

/**
 * 意见反馈: posts the typed text as a message (sys/add_leavemsg) and closes on success.
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        changeTitle("意见反馈");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_feedback) {
            String content = ((EditText) findViewById(R.id.et_feedback)).getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showtoa("请输入反馈内容");
                return;
            }
            // mRequest comes from the base class; it is built and given its field before
            // getRequest is called with the listener.
            mRequest = NoHttp.createStringRequest(HttpIp.add_leavemsg, HttpIp.POST);
            mRequest.add("content", content);
            getRequest(new CustomHttpListener<Comment>(baseContext, true, Comment.class) {
                @Override
                public void doWork(Comment data, String code) {
                    showtoa("提交成功");
                    finish();
                }
            }, true);
        }
    }
}
