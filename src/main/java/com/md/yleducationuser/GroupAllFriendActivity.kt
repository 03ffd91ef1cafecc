/*
 * Shows the members of one group chat in a five-column grid, fetched by the group id passed in the
 * "id" intent extra. Each successful response replaces gdata entirely, so there is no paging and
 * load-more is switched off. Pull-to-refresh simply repeats the same request.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.md.adapter.GroupheadAdapter
import com.md.base.BaseActivity
import com.md.model.MessageList
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_group_all_friend.*
import org.json.JSONObject

//查看群成员
class GroupAllFriendActivity : BaseActivity() {
    private var adapter: GroupheadAdapter? = null
    var gdata = ArrayList<MessageList.DataBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_all_friend)
        changeTitle("群成员")
        init()
        getdata(true)
    }

    private fun getdata(isquan: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.groupchat_user, HttpIp.POST)
        mRequest.add("groupchatId", intent.getStringExtra("id"))
        // The adapter is created on the first successful response and only notified afterwards,
        // since it keeps a reference to gdata.
        getRequest(object : CustomHttpListener<MessageList>(baseContext, true, MessageList::class.java) {
            override fun doWork(obj: MessageList?, code: String?) {
                if ("100" == obj!!.code) {
                    gdata.clear()
                    gdata.addAll(obj.data)
                    if (adapter == null) {
                        adapter = GroupheadAdapter(baseContext, R.layout.item_grouphead, gdata)
                        recycle_list.adapter = adapter
                    } else {
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                // Ends the spinner started by pull-to-refresh once the request completes.
                smart.finishRefresh()
            }
        }, true)
    }

    fun init() {
        gridLayoutManager = GridLayoutManager(baseContext, 5)
        recycle_list.layoutManager = gridLayoutManager
        // Load-more is disabled because the request sends no page parameter and always returns the
        // whole member list.
        smart.setEnableLoadMore(false)
        //刷新
        smart.setOnRefreshListener {
            getdata(false)
        }
    }
}
