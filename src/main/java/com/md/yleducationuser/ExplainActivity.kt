/*
 * Shows a paged list of supplementary notes for the item identified by the launching intent's
 * extras. Each request asks for the current page, and a successful reply appends its items and
 * advances the page, with page 1 clearing the list first. Pull-to-refresh resets the page to 1,
 * while load-more keeps counting. After every reply the refresh spinners stop and either the list
 * or the empty view is shown.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.md.adapter.ExplainAdapter
import com.md.base.BaseActivity
import com.md.model.MessageList
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PreferencesUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_explain.*
import org.json.JSONObject

class ExplainActivity : BaseActivity() {
    private var adapter: ExplainAdapter? = null//适配器
    /**
     * Backing list shared with the adapter and changed in place.
     */
    var msgdata=arrayListOf<MessageList.DataBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explain)

        changeTitle("补充说明")
        init()
        getdata(true)
    }

    /**
     * The flag is passed as getRequest's last argument: true on the first load, false for refresh
     * and load-more.
     */
    private fun getdata(b:Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.footnote, HttpIp.POST)
        mRequest.add("page", pager)
        mRequest.add("toolDetailsId",intent.getStringExtra("id"))
        mRequest.add("curriculumId",intent.getStringExtra("name"))
        // When the "childrenId" extra is absent, the stored "cid" preference is sent instead.
        mRequest.add("childrenId",intent.getStringExtra("childrenId") ?: PreferencesUtils.getString(baseContext,"cid"))
        mRequest.add("type",intent.getStringExtra("img"))
        getRequest(object : CustomHttpListener<MessageList>(baseContext, true, MessageList::class.java) {
            override fun doWork(data: MessageList,code:String) {
                if ("100" == data.code) {
                    // Page 1 means a fresh load, so old items are dropped before the new ones are
                    // added.
                    if (pager == 1) {
                        msgdata.clear()
                    }
                    msgdata.addAll(data.data)
                    adapter!!.notifyDataSetChanged()
                    // The page advances only on success, so a failed load-more asks for the same
                    // page again.
                    pager++
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                smart.finishLoadMore()
                smart.finishRefresh()
                // Runs after every reply, so the empty view also appears when the first load
                // fails.
                if (adapter!!.itemCount==0) {
                    empty_view.visibility=View.VISIBLE
                    recycle_list.visibility=View.GONE
                } else {
                    empty_view.visibility=View.GONE
                    recycle_list.visibility=View.VISIBLE
                }
            }
        },b)
    }


    fun init() {
        linearLayoutManager = LinearLayoutManager(baseContext)
        recycle_list.layoutManager=linearLayoutManager
        recycle_list.isNestedScrollingEnabled=false
        adapter= ExplainAdapter(baseContext,R.layout.item_shuoming,msgdata)
        recycle_list.adapter=adapter

        smart.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the next successful reply clear the list.
                pager=1
                getdata(false)
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getdata(false)
            }
        })
    }
}
