/* Stand-in for RongCloud IMKit's RongIM: opens the app's own conversation screen through its rong:// address,
 * keeps the user and group info the app refreshes, and hands storage to the RongIMClient stand-in. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Only hands the context to RongIMClient here; IMKit's init also reads the app key from the
     * manifest and sets up the SDK.
     */
    public static void init(Context context) {
        RongIMClient.init(context);
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        RongIMClient.init(context);
        Conversation conversation = RongIMClient.getInstance().obtainConversation(type, targetId);
        if (TextUtils.isEmpty(conversation.getConversationTitle())) conversation.setConversationTitle(title);
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
        retitle(Conversation.ConversationType.PRIVATE, userInfo.getUserId(), userInfo.getName());
    }

    public void refreshGroupInfoCache(Group group) {
        groups.put(group.getId(), group);
        retitle(Conversation.ConversationType.GROUP, group.getId(), group.getName());
    }

    private void retitle(Conversation.ConversationType type, String targetId, String name) {
        if (TextUtils.isEmpty(name)) return;
        RongIMClient.getInstance().getConversation(type, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) return;
                conversation.setConversationTitle(name);
                RongIMClient.getInstance().save();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    public UserInfo getUserInfo(String userId) {
        return users.get(userId);
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().removeConversation(type, targetId);
    }

    /**
     * Only forgets the current user and the in-memory conversations; the SharedPreferences store
     * stays and is reloaded by the next connect. IMKit's logout also disconnects from the server
     * and stops push.
     */
    public void logout() {
        RongIMClient.getInstance().logout();
    }
}
