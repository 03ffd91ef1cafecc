/*
 * Shows a screen for the history of a private conversation. On creation it gives the list a
 * vertical layout and attaches a SlimAdapter for Message rows. It then asks the RongIM client for
 * up to 100 private-conversation messages with the peer whose id came in the intent extra "id",
 * and the callback only logs the count or the error.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import com.md.base.BaseActivity
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

class HistoryMessageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_message)
        changeTitle("历史消息")
        init()
    }

    fun init() {
        // The layout manager is set before the adapter is attached, because a RecyclerView lays
        // out nothing without one.
        linearLayoutManager = LinearLayoutManager(baseContext)
        this.findViewById<RecyclerView>(R.id.recycle_list).layoutManager = linearLayoutManager

        mAdapter = SlimAdapter.create()
                .register<Message>(R.layout.item_download_finish,
                        SlimInjector { _, _ ->
                        })
                .attachTo(this.findViewById(R.id.recycle_list))
        // The target id is read straight from the intent. The -1 is passed as the starting message
        // id and 100 as the count.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, intent.getStringExtra("id"), -1, 100, object : RongIMClient.ResultCallback<List<Message>>() {
            override fun onSuccess(messages: List<Message>) {
                Log.i("size=", messages.size.toString())
            }

            override fun onError(e: RongIMClient.ErrorCode) {
                Log.i("size=", e.message)
            }
        })

    }
}
