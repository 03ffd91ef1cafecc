/* Stand-in for RongCloud IMKit's ConversationFragment: lists the conversation's stored messages (oldest first)
 * above an input with a send button that stores a TextMessage through the RongIMClient stand-in. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type;
    private String targetId;
    private final List<Message> shown = new ArrayList<>();
    private ListView list;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() { return shown.size(); }

        @Override
        public Object getItem(int position) { return shown.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
            Message m = shown.get(position);
            // Every message content is cast to TextMessage, unlike IMKit's fragment, which renders
            // many message types through its message providers.
            String text = ((TextMessage) m.getContent()).getContent();
            boolean mine = TextUtils.equals(m.getSenderUserId(), RongIMClient.getInstance().getCurrentUserId());
            UserInfo sender = RongIM.getInstance().getUserInfo(m.getSenderUserId());
            row.setGravity(mine ? Gravity.END : Gravity.START);
            row.setPadding(24, 12, 24, 12);
            row.setText(mine || sender == null ? text : sender.getName() + ": " + text);
            return row;
        }
    };

    public void setUri(Uri uri) {
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase());
        targetId = uri.getQueryParameter("targetId");
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(context);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        final EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (type == null || TextUtils.isEmpty(text.trim())) return;
            RongIMClient.getInstance().sendMessage(type, targetId, TextMessage.obtain(text));
            input.setText("");
            refresh();
        });
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        root.addView(bar);
        refresh();
        return root;
    }

    /**
     * Rereads only the local store when the fragment opens, when setUri is called and after a
     * send. No message from anyone else ever arrives, unlike IMKit's fragment, which updates as
     * messages are received.
     */
    private void refresh() {
        if (type == null) return;
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                shown.clear();
                shown.addAll(messages);
                Collections.reverse(shown);
                adapter.notifyDataSetChanged();
                if (list != null) list.setSelection(shown.size() - 1);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
