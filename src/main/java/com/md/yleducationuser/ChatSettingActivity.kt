/*
 * Shows the settings screen for the group chat named by the "id" intent extra: member heads in a
 * grid, the group's name and image, mute and pin switches, and a leave button. Members come from a
 * POST request, are trimmed, and get "+" and "-" entries appended before the adapter sees them.
 * Mute and pin state flows from PrivateChatSettingViewModel LiveData into the checkboxes, and
 * checkbox changes flow back into it. init must run before initclick, because the listeners
 * dereference the view model. EventBus strings trigger a member reload or a name refresh.
 */
package com.md.yleducationuser

import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.View
import android.widget.CompoundButton

import com.md.adapter.GroupheadAdapter
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.GroupInfo
import com.md.model.MessageList
import com.md.model.PrivateChatSettingViewModel
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.rong.Status
import com.md.utils.GlideUtils
import com.md.utils.commonGet
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group

import kotlinx.android.synthetic.main.activity_chat_setting.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ChatSettingActivity : BaseActivity() {
    private var adapter: GroupheadAdapter? = null
    private var privateChatSettingViewModel: PrivateChatSettingViewModel? = null
    /**
     * Taken from the first entry of the fetched list; "0" is the value treated as not being the
     * owner.
     */
    var groupOwner = "0"
    /**
     * Backing list handed to the adapter once. It is cleared and refilled in place, so the
     * adapter's reference stays valid for notifyDataSetChanged.
     */
    var gdata = ArrayList<MessageList.DataBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_setting)
        changeTitle("群聊设置")
        init()
        EventBus.getDefault().register(this)
        initclick()
        // First load of the member heads. The same call runs again when a member-added event
        // arrives.
        getlistinfo(false)

    }

    /**
     * b is only passed through as getRequest's last argument.
     */
    private fun getlistinfo(b: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.groupchat_user, HttpIp.POST)
        mRequest.add("groupchatId", intent.getStringExtra("id"))
        // The cache key includes the group id, so each group caches its own member list.
        mRequest.setCacheKey("http://app.example/app/groupchat/groupchat_user" + intent.getStringExtra("id"))
        // The network is tried first, and the cached copy for this key is used only if the request
        // fails.
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<MessageList>(baseContext, true, MessageList::class.java) {
            override fun doWork(data: MessageList, code: String) {
                if ("100" == data.code) {
                    gdata.clear()
                    // Keeps the first eight members. For example, 12 members become 8, and 10
                    // entries after the two appends below.
                    while (data.data.size > 8) data.data.removeAt(8)
                    // "+" and "-" entries are appended after the members; non-owners drop the last one
                    data.data.add(MessageList.DataBean("+", intent.getStringExtra("id")))
                    data.data.add(MessageList.DataBean("-", intent.getStringExtra("id")))
                    // The list already ends with the "+" and "-" entries, and at most ten are
                    // shown.
                    if (data.data.size > 10) {
                        for (i in 0..9) {
                            gdata.add(data.data[i])
                        }
                    } else {
                        gdata.addAll(data.data)
                    }
                    // The adapter is built on the first successful load and refreshed on later
                    // ones, such as after the member-added event.
                    if (adapter == null) {
                        adapter = GroupheadAdapter(baseContext, R.layout.item_grouphead, gdata)
                        rc_people.adapter = adapter
                    } else {
                        adapter!!.notifyDataSetChanged()
                    }
                    // With both appends done the list has at least two entries. If the group has
                    // no members, entry 0 is the "+" entry.
                    if (data.data.size > 0) {
                        groupOwner = data.data[0].groupOwner
                        Log.i("是否是群主", groupOwner)
                    }
                    // groupOwner starts as "0", and the check above always overwrites it. A
                    // non-owner loses the last shown entry, "-".
                    if ("0" == groupOwner) {
                        // For a non-owner with 12 members this leaves 9 entries: 8 heads and "+".
                        gdata.removeAt(gdata.size - 1)
                        adapter!!.notifyDataSetChanged()
                    }

                }

            }

        }, b)
    }

    fun init() {
        // Five columns, so ten entries fill two rows.
        gridLayoutManager = GridLayoutManager(baseContext, 5)
        rc_people.layoutManager = gridLayoutManager
        rc_people.isNestedScrollingEnabled = false
        rc_people.adapter = adapter
        // Must exist before initclick's listeners fire, since they use it with !!.
        privateChatSettingViewModel = PrivateChatSettingViewModel(application, intent.getStringExtra("id"), Conversation.ConversationType.GROUP)

        privateChatSettingViewModel!!.isNotify.observe(this,
                Observer { booleanResource ->
                    if (booleanResource == null) throw NullPointerException()

                    if (booleanResource.data != null) {
                        if (booleanResource.status == Status.SUCCESS) {
                            // The checkbox shows the inverse of isNotify, so it is checked when
                            // notifications are off. Both branches set the same value.
                            cb_miandarao.isChecked = !booleanResource.data!!
                        } else {
                            cb_miandarao.isChecked = !booleanResource.data!!
                        }
                    }
                    // Errors show a toast only when the resource still carries data.
                    if (booleanResource.status == Status.ERROR && booleanResource.data != null) {
                        showtoa("设置失败")
                    }
                })
        privateChatSettingViewModel!!.isTop.observe(this,
                Observer { booleanResource ->
                    if (booleanResource == null) throw NullPointerException()

                    if (booleanResource.data != null) {
                        if (booleanResource.status == Status.SUCCESS) {
                            // Unlike mute, the pin checkbox mirrors the value directly.
                            cb_zhiding.isChecked = booleanResource.data!!
                        } else {
                            cb_zhiding.isChecked = booleanResource.data!!
                        }
                    }
                    if (booleanResource.status == Status.ERROR && booleanResource.data != null) {
                        showtoa("设置失败")
                    }
                })

    }
    private fun initclick() {
        // Fills the group's image and name once at start. The name is refetched later when a
        // rename event arrives.
        commonGet.Get_groupchat(baseContext, intent.getStringExtra("id"), object : commonGet.GroupInfoCallback {
            override fun doWork(info: GroupInfo) {
                GlideUtils.loadImg(info.data.groupchatHead, img_qunhead)
                tv_qunname.text = info.data.groupchatName
            }
        })
        cb_miandarao.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Inverted again, matching the mute observer: checked means notifications off.
                privateChatSettingViewModel!!.setIsNotifyConversation(!isChecked)
            }

        })
        cb_zhiding.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                privateChatSettingViewModel!!.setConversationOnTop(isChecked)
            }

        })
        bt_del.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Leaves the group on the server. Local cleanup happens only after a "100"
                // response.
                mRequest = NoHttp.createStringRequest(HttpIp.delete_groupchat_user, HttpIp.POST)
                mRequest.add("groupchatId", intent.getStringExtra("id"))
                getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
                    override fun doWork(data: Comment, code: String) {
                        if (("100") == data.code) {
                            // Tells other subscribers the group was left, removes the local Rong
                            // conversation, then closes. This activity's own handler ignores this
                            // string.
                            EventBus.getDefault().post("退出群聊")
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, intent.getStringExtra("id"))
                            finish()
                        }

                    }

                }, true)
            }

        })
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // Clicks from views other than these three do nothing here beyond the base handling.
        when (view!!.id) {
            R.id.ll_name -> {
                // The rename screen gets the current name and the group id. A "修改群名称成功" event
                // later refreshes this screen.
                startActivity(Intent(baseContext, ChangenameActivity::class.java)
                        .putExtra("title", "修改群聊名称")
                        .putExtra("name", tv_qunname.text.toString())
                        .putExtra("id", intent.getStringExtra("id")))
            }
            R.id.tv_lookjilu -> {
                RongIM.getInstance().startGroupChat(this, intent.getStringExtra("id"), "聊天记录")
            }
            R.id.tv_alluser -> {
                StartActivity(GroupAllFriendActivity::class.java, intent.getStringExtra("id"))
            }
        }
    }

    /**
     * Receives every String posted on the default EventBus while registered, and acts only on the
     * two exact matches below.
     */
    @Subscribe
    fun onMessageEvent(s: String) {

        if ("群组添加人员成功" == s) {
            getlistinfo(false)

        }
        if ("修改群名称成功" == s) {
            commonGet.Get_groupchat(baseContext, intent.getStringExtra("id"), object : commonGet.GroupInfoCallback {
                override fun doWork(info: GroupInfo) {
                    tv_qunname.text = info.data.groupchatName
                    // Updates Rong's cached group info so other Rong screens show the new name and
                    // head image.
                    RongIM.getInstance().refreshGroupInfoCache(Group(info.data.groupchatId, info.data.groupchatName, Uri.parse(info.data.groupchatHead)))
                }
            })
        }
    }
}
