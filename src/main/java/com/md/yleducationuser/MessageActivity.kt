/*
 * Shows a paged message list whose adapter reads msgdata. onCreate builds the list and its
 * pull-to-refresh wiring, then fetches the first page. Each fetch posts the current pager value.
 * On a success code "100" it either replaces msgdata (when pager is 1) or appends to it, and then
 * advances pager. Refresh resets pager to 1 before fetching, while load-more reuses the value
 * already advanced, so after a success pager names the next page to ask for. Both spinners are
 * stopped whether the request succeeds or fails.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.md.adapter.MessageAdapter
import com.md.base.BaseActivity
import com.md.model.MessageList
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PreferencesUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode
import kotlinx.android.synthetic.main.activity_message.*
import org.json.JSONObject

/**
 * 消息中心
 */
class MessageActivity : BaseActivity() {
    private var adapter: MessageAdapter?=null
    /**
     * Handed to the adapter in init; getdata changes this same list in place instead of
     * reassigning it.
     */
    var msgdata:ArrayList<MessageList.DataBean> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        changeTitle("消息中心")
        // init must run first: doWork dereferences adapter with !!, and adapter stays null until
        // init assigns it.
        init()
        getdata(true)

    }

    private fun getdata(isload: Boolean) {
        mRequest =  NoHttp.createStringRequest(HttpIp.msg, HttpIp.POST);
        mRequest.add("page",pager)
        // The key joins the stored token and the page number, so each user and page gets its own
        // cache entry; with REQUEST_NETWORK_FAILED_READ_CACHE the cached copy is read only when
        // the network request fails.
        mRequest.setCacheKey("http://api.example/app/user/msg"+ PreferencesUtils.getString(baseContext, "token")+pager)
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        getRequest(object : CustomHttpListener<MessageList>(baseContext, true,MessageList::class.java ) {
            override fun doWork(data: MessageList, code: String) {
                if ("100" == data.code) {
                   // Example: after pages 1 and 2 load, pager is 3; a refresh sets it to 1, so
                   // this branch clears the old items before the new page is added.
                   if(pager==1){
                       msgdata.clear()
                   }
                    msgdata.addAll(data.data)
                    adapter!!.notifyDataSetChanged()
                    // Advanced only on success, so a failed load-more asks for the same page
                    // again.
                    pager++
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                smart.finishLoadMore()
                smart.finishRefresh()
            }
        }, isload)
    }
    fun init(){
        linearLayoutManager = LinearLayoutManager(baseContext)
        recycle_list.layoutManager = linearLayoutManager
        adapter = MessageAdapter(baseContext,R.layout.item_symessage,msgdata)
        recycle_list.adapter = adapter
        smart.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getdata(false)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getdata(false)
            }
        })


    }

}
