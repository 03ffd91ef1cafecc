/*
 * Shows the settings screen for a one-to-one chat with the user whose id and name arrive as intent
 * extras. On creation it fills in the name, loads the avatar, checks friendship to label the
 * bottom button, and builds a PrivateChatSettingViewModel for the mute and pin switches. Each
 * switch writes its change to the view model, and the view model's LiveData writes the resulting
 * state back into the same switch, so user taps and loaded values pass through one loop. Clicks on
 * the three bound views are dispatched by id in onViewClicked.
 */
package com.md.yleducationuser;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.base.BaseActivity;
import com.md.model.Comment;
import com.md.model.CommentModel;
import com.md.model.PrivateChatSettingViewModel;
import com.md.nohttp.CustomHttpListener;
import com.md.nohttp.HttpIp;
import com.md.rong.Resource;
import com.md.rong.Status;
import com.md.utils.GlideUtils;
import com.md.utils.commonGet;
import com.yolanda.nohttp.NoHttp;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

public class ChatSeetingsinglesActivity extends BaseActivity {

    @Bind(R.id.img_chasetting)
    RoundedImageView imgChasetting;
    @Bind(R.id.tv_nameuser)
    TextView tvNameuser;
    @Bind(R.id.cb_miandarao)
    CheckBox cbMiandarao;
    @Bind(R.id.cb_zhiding)
    CheckBox cbZhiding;
    @Bind(R.id.bt_del)
    Button bt_del;
    private PrivateChatSettingViewModel privateChatSettingViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_seetingsingle);
        ButterKnife.bind(this);
        // The "name" extra serves both as the screen title and as the displayed user name.
        changeTitle(getIntent().getStringExtra("name"));
        tvNameuser.setText(getIntent().getStringExtra("name"));
        // The avatar fetch is asynchronous, so the image view only receives the returned avatar
        // URL once the callback runs.
        commonGet.Get_info(baseContext, getIntent().getStringExtra("id"), new commonGet.ModelCallback() {
            @Override
            public void doWork(CommentModel model) {
                GlideUtils.loadCHead(model.getData().getAvatar(), imgChasetting);
            }
        });
        /**检查好友*/
        commonGet.Friended(baseContext, getIntent().getStringExtra("id"), new commonGet.StringCallback() {
            @Override
            public void doWork(String code) {
            // The button is revealed only after the friendship check answers, whatever the code. A
            // code of "0" relabels it with the add-friend text, which onViewClicked later tests to
            // choose between adding and deleting.
            bt_del.setVisibility(View.VISIBLE);
                if ("0".equals(code)){
                    bt_del.setText("添加好友");
                }
            }
        });
        // The view model is bound to the same "id" extra as a private conversation, and its
        // LiveData observers are attached below.
        privateChatSettingViewModel = new PrivateChatSettingViewModel(getApplication(), getIntent().getStringExtra("id"), Conversation.ConversationType.PRIVATE);

        cbMiandarao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The checkbox means do-not-disturb, so a checked box is sent as notify false, and
                // the observer below inverts the value back.
                privateChatSettingViewModel.setIsNotifyConversation(!isChecked);
            }
        });
        cbZhiding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                privateChatSettingViewModel.setConversationOnTop(isChecked);
            }
        });
        privateChatSettingViewModel.getIsNotify().observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> result) {
                // Updates without data are ignored. Otherwise the checkbox is set to the inverse
                // of the notify flag for every status, and an error status also shows a failure
                // toast.
                if (result.data == null) {
                    return;
                }
                if (result.status == Status.SUCCESS) {
                    cbMiandarao.setChecked(!result.data);
                } else {
                    cbMiandarao.setChecked(!result.data);
                }
                if (result.status == Status.ERROR) {
                    if (result.data != null) {
                        showtoa("设置失败");
                    }
                }
            }
        });
        privateChatSettingViewModel.getIsTop().observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> result) {
                // Same handling as the notify observer, except that the pin flag is applied to the
                // checkbox without inversion.
                if (result.data == null) {
                    return;
                }
                if (result.status == Status.SUCCESS) {
                    cbZhiding.setChecked(result.data);
                } else {
                    cbZhiding.setChecked(result.data);
                }
                if (result.status == Status.ERROR) {
                    if (result.data != null) {
                        showtoa("设置失败");
                    }
                }

            }
        });
    }

    @OnClick({R.id.ll_addchengyuan, R.id.tv_lookjilu, R.id.bt_del})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_addchengyuan:
                StartActivity(SelectpersActivity.class);
                break;
            case R.id.tv_lookjilu:
                RongIM.getInstance().startPrivateChat(this, getIntent().getStringExtra("id"),"聊天记录");
                break;
            case R.id.bt_del:
            // The button's current label picks the action. The add-friend text sends a friend
            // application and closes the screen once the callback runs, whatever code it gets; any
            // other label deletes the friend.
            if ("添加好友".equals(bt_del.getText().toString())){
                commonGet.add_application(baseContext, getIntent().getStringExtra("id"), new commonGet.StringCallback() {
                    @Override
                    public void doWork(String code) {
                        finish();
                    }
                });
            }else {
                mRequest = NoHttp.createStringRequest(HttpIp.delete_friend, HttpIp.POST);
                mRequest.add("fuserId", getIntent().getStringExtra("id"));
                getRequest(new CustomHttpListener<Comment>(baseContext, true, Comment.class) {
                    @Override
                    public void doWork(Comment comment, String code) {
                        // Only a response code of "100" posts the deletion string on EventBus and
                        // closes the screen; any other code leaves it open.
                        if ("100".equals(comment.getCode())) {
                            EventBus.getDefault().post("删除好友");
                            finish();
                        }
                    }
                }, false);
            }

                break;
        }
    }
}
