/* Stand-in for RongCloud IMLib's RongIMClient: no chat server; connect accepts the token, and the
 * current user's conversations and sent messages are kept in the process and in SharedPreferences. */
package io.rong.imlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private Context context;
    private String currentUserId;
    private int nextId;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    /** The user id is read from the token as the stand-in server issues it: "rc-<userId>". */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        // An empty token is refused at once with onTokenIncorrect and anything else succeeds,
        // unlike IMLib, which checks the token with the server.
        if (TextUtils.isEmpty(token)) {
            if (callback != null) callback.onTokenIncorrect();
            return INSTANCE;
        }
        INSTANCE.currentUserId = token.startsWith("rc-") ? token.substring(3) : token;
        INSTANCE.load();
        if (callback != null) callback.onSuccess(INSTANCE.currentUserId);
        return INSTANCE;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        currentUserId = null;
        conversations.clear();
        messages.clear();
    }

    /**
     * The callback runs synchronously on the caller's thread before this method returns, unlike
     * IMLib, which reads its local database and answers asynchronously.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        List<Message> all = messages.get(key(type, targetId));
        if (all != null) {
            for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
                if (oldestMessageId < 0 || all.get(i).getMessageId() < oldestMessageId) result.add(all.get(i));
            }
        }
        callback.onSuccess(result);
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        // The message is only stored on this device and reaches no one, unlike IMLib's
        // sendMessage, which sends it through the server.
        Message message = new Message(++nextId, currentUserId, System.currentTimeMillis(), content);
        messagesOf(type, targetId).add(message);
        Conversation conversation = obtainConversation(type, targetId);
        conversation.setLatestMessage(content);
        conversation.setSentTime(message.getSentTime());
        save();
        return message;
    }

    /** Conversations that have messages, pinned first, then the latest first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (c.getLatestMessage() != null) list.add(c);
        }
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        callback.onSuccess(conversations.get(key(type, targetId)));
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top, ResultCallback<Boolean> callback) {
        obtainConversation(type, targetId).setTop(top);
        save();
        callback.onSuccess(true);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        obtainConversation(type, targetId).setNotificationStatus(status);
        save();
        callback.onSuccess(status);
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        // The stored messages are deleted along with the conversation, unlike IMLib, whose
        // removeConversation keeps them.
        boolean removed = conversations.remove(key(type, targetId)) != null;
        messages.remove(key(type, targetId));
        save();
        return removed;
    }

    /** The stored record of a conversation, created when missing (it is listed once it has a message). */
    public Conversation obtainConversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key(type, targetId), conversation);
        }
        return conversation;
    }

    /**
     * Persists every conversation with its messages as one JSON string in per-user
     * SharedPreferences, where IMLib keeps a local database; each message is cast to TextMessage
     * to store its text.
     */
    public void save() {
        if (context == null) return;
        try {
            JSONArray list = new JSONArray();
            for (Conversation c : conversations.values()) {
                JSONArray msgs = new JSONArray();
                for (Message m : messagesOf(c.getConversationType(), c.getTargetId())) {
                    msgs.put(new JSONObject().put("id", m.getMessageId()).put("sender", m.getSenderUserId())
                            .put("time", m.getSentTime()).put("text", ((TextMessage) m.getContent()).getContent()));
                }
                list.put(new JSONObject().put("type", c.getConversationType().name()).put("id", c.getTargetId())
                        .put("title", c.getConversationTitle()).put("top", c.isTop())
                        .put("notify", c.getNotificationStatus().name()).put("msgs", msgs));
            }
            prefs().edit().putString("store", list.toString()).putInt("next", nextId).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void load() {
        conversations.clear();
        messages.clear();
        if (context == null) return;
        try {
            SharedPreferences prefs = prefs();
            nextId = prefs.getInt("next", 0);
            JSONArray list = new JSONArray(prefs.getString("store", "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Conversation.ConversationType type = Conversation.ConversationType.valueOf(o.getString("type"));
                String id = o.getString("id");
                Conversation c = obtainConversation(type, id);
                c.setConversationTitle(o.optString("title", null));
                c.setTop(o.optBoolean("top"));
                c.setNotificationStatus(Conversation.ConversationNotificationStatus.valueOf(o.getString("notify")));
                JSONArray msgs = o.getJSONArray("msgs");
                for (int k = 0; k < msgs.length(); k++) {
                    JSONObject m = msgs.getJSONObject(k);
                    TextMessage text = TextMessage.obtain(m.getString("text"));
                    messagesOf(type, id).add(new Message(m.getInt("id"), m.optString("sender", null), m.getLong("time"), text));
                    c.setLatestMessage(text);
                    c.setSentTime(m.getLong("time"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("rongim_" + currentUserId, Context.MODE_PRIVATE);
    }

    private List<Message> messagesOf(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key(type, targetId), list);
        }
        return list;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public void onTokenIncorrect() {
        }
    }

    /**
     * UNKNOWN is the only code here, where IMLib defines many specific error codes.
     */
    public enum ErrorCode {
        UNKNOWN("unknown");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() { return message; }
    }
}
