/*
 * Lists RongIM conversations in a RecyclerView backed by one ArrayList that the adapter shares by
 * reference. onViewCreated builds the adapter once, and onResume refills the shared list from
 * RongIMClient and toggles the empty view. Each row shows a title and the latest message text, and
 * a tap opens a group or private chat according to the conversation type. The root view is also
 * hidden or shown with the menu visibility.
 */
package com.md.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.md.base.BaseFragment;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * The 聊天 tab: the stored RongIM conversations, pinned first; a row opens that chat. Reloaded on every resume.
 */
public class F2chatfragment extends BaseFragment {
    private final ArrayList<Conversation> conversations = new ArrayList<>();
    private CommonAdapter<Conversation> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Used as the show/hide signal for the tab. Before onCreateView there is no view yet, so
        // only the menu flag changes.
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.recycle_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommonAdapter<Conversation>(getActivity(), R.layout.item_chat, conversations) {
            @Override
            protected void convert(ViewHolder holder, final Conversation item, int position) {
                // Falls back to the target id when the conversation has no title, and the same
                // title is passed on to the chat screen.
                final String title = TextUtils.isEmpty(item.getConversationTitle()) ? item.getTargetId() : item.getConversationTitle();
                holder.setText(R.id.tv_chatname, title);
                holder.setText(R.id.tv_chatcontent, ((TextMessage) item.getLatestMessage()).getContent());
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any type other than GROUP, not only PRIVATE, opens a private chat.
                        if (item.getConversationType() == Conversation.ConversationType.GROUP) {
                            RongIM.getInstance().startGroupChat(getActivity(), item.getTargetId(), title);
                        } else {
                            RongIM.getInstance().startPrivateChat(getActivity(), item.getTargetId(), title);
                        }
                    }
                });
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is cleared and refilled in place because the adapter holds this same instance;
        // assigning a new list would leave the adapter showing the old rows.
        conversations.clear();
        conversations.addAll(RongIMClient.getInstance().getConversationList());
        adapter.notifyDataSetChanged();
        getView().findViewById(R.id.empty_view).setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
