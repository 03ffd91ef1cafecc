/*
 * Hosts a chat conversation described by the launching intent's data URI: its last path segment
 * gives the conversation type, and its query gives targetId and title. onCreate stores the type
 * and target, then hands the embedded ConversationFragment a rebuilt rong URI. The title-bar
 * settings image opens the private or the group settings screen depending on the stored type.
 * String events from EventBus either close the screen or refresh the group title.
 */
package com.md.yleducationuser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.md.base.BaseActivity;
import com.md.model.GroupInfo;
import com.md.utils.SoftHideKeyBoardUtil;
import com.md.utils.commonGet;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConversationActivity extends BaseActivity {
    @Bind(R.id.img_title_rigth)
    ImageView imgTitleRigth;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    @Bind(R.id.img_title_back)
    ImageView img_title_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure during setup, such as missing intent data or an unknown type name, is caught
        // and printed, leaving the activity open with some fields possibly unset.
        try {
            setContentView(R.layout.activity_conversation);
            ButterKnife.bind(this);
            /**修改标头*/
            changeTitle(getIntent().getData().getQueryParameter("title"));
            EventBus.getDefault().register(this);
            SoftHideKeyBoardUtil.assistActivity(this);
            imgTitleRigth.setImageResource(R.drawable.nav_group_setting);
            /**
             * 加载会话页面 ConversationFragment
             */
            Intent intent = getIntent();
            // For a segment such as "private", upper-casing gives "PRIVATE", so valueOf below can
            // match the enum constant.
            String type = intent.getData().getLastPathSegment().toUpperCase();
            mTargetId = intent.getData().getQueryParameter("targetId");
            mConversationType = Conversation.ConversationType.valueOf(type);
            ConversationFragment conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation")
                    .appendPath(mConversationType.getName().toLowerCase())
                    .appendQueryParameter("targetId", mTargetId)
                    .build();
            conversationFragment.setUri(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick({R.id.img_title_rigth})
    public void onViewClicked() {
        // If setup failed before the type was stored, the type is null and the group settings
        // branch is taken.
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            StartActivity(ChatSeetingsinglesActivity.class, getIntent().getData().getQueryParameter("targetId"), getIntent().getData().getQueryParameter("title"), getIntent().getData().getQueryParameter("headimg"));
        } else {
            StartActivity(ChatSettingActivity.class, getIntent().getData().getQueryParameter("targetId"));
        }
    }

    /**
     * Receives every String posted on the default EventBus; only the two texts checked below have
     * any effect.
     */
    @Subscribe
    public void onMessageEvent(String event) {
        if ("退出群聊".equals(event)) {
            finish();
        }
        /**修改群名称成功*/
        if ("修改群名称成功".equals(event)) {
            // A rename only matters for group chats. The new group name is fetched by target id
            // and set as the title.
            if (mConversationType == Conversation.ConversationType.GROUP) {
                commonGet.Get_groupchat(baseContext, getIntent().getData().getQueryParameter("targetId"), new commonGet.GroupInfoCallback() {
                    @Override
                    public void doWork(GroupInfo model) {
                        changeTitle(model.getData().getGroupchatName());
                    }
                });
            }
        }
    }
}
