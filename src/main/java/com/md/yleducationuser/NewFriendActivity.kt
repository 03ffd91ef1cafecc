/*
 * Shows a paged list of friend applications with pull-to-refresh and load-more, plus a header
 * button that opens user search. getdata posts the shared page counter pager. On success, it
 * replaces the list when pager is 1, otherwise appends, then increments pager, so the next
 * load-more fetches the following page. onFinally stops both indicators and switches between the
 * list and the empty view. init must run before getdata, because the callbacks dereference the
 * adapter.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.md.adapter.NewFriendAdapter
import com.md.base.BaseActivity
import com.md.model.MessageList
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_new_friend.*

import org.json.JSONObject

class NewFriendActivity : BaseActivity() {
    private var adapter: NewFriendAdapter? = null
    var locadata = ArrayList<MessageList.DataBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_friend)
        changeTitle("新的朋友")
        init()
        getdata()
    }

    private fun getdata(){
        mRequest = NoHttp.createStringRequest(HttpIp.application_list,HttpIp.POST)
        mRequest.add("page",pager)
        getRequest(object : CustomHttpListener<MessageList>(baseContext,true,MessageList::class.java){
            override fun doWork(data: MessageList, code: String) {
                if("100"==data.code){
                    // Page 1 means a fresh load or a refresh, so older entries are dropped; later
                    // pages are appended.
                    if(pager==1){
                        locadata.clear()
                    }
                    locadata.addAll(data.data)
                    adapter!!.notifyDataSetChanged()
                    // Advances only on a successful response, so a failed load-more asks for the
                    // same page again. For example, after the first load pager is 2, and one
                    // load-more leaves it at 3.
                    pager++
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                // Both indicators are stopped because this same callback serves the refresh and
                // the load-more gestures.
                smart.finishLoadMore()
                smart.finishRefresh()
                // Uses the adapter's item count after the update, so an empty first page shows the
                // empty view.
                if(adapter!!.itemCount==0){
                    empty_view.visibility = View.VISIBLE
                    recycle_list.visibility = View.GONE
                }else{
                    empty_view.visibility = View.GONE
                    recycle_list.visibility = View.VISIBLE
                }
            }
        },true)
    }

    fun init() {
        linearLayoutManager = LinearLayoutManager(baseContext)
        recycle_list.layoutManager = linearLayoutManager
        recycle_list.isNestedScrollingEnabled = false
        adapter = NewFriendAdapter(baseContext,R.layout.item_tongcheng, locadata)
        recycle_list.adapter = adapter
        smart.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getdata()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the next successful response clear the list before adding
                // page 1.
                pager = 1
                getdata()
            }

        })
        img_title_rigth.setImageResource(R.drawable.btn_newpage_addfriend)
        img_title_rigth.setOnClickListener{
            StartActivity(SearchUserActivity::class.java)
        }
    }

}
