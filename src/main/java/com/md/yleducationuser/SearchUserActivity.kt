/*
 * Searches users by keyword and pages through the results in a list backed by locadata. Unlike the
 * course search, pager is raised only after a page arrives with code "100", so after each loaded
 * page it names the next page to ask for. Load-more sends pager as it stands, while refresh and
 * the keyboard's search action reset it to 1. A failed request leaves pager unchanged. onFinally
 * closes both refresh states and switches between the empty view and the list by item count.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.md.adapter.TongChengAdapter
import com.md.base.BaseActivity
import com.md.model.MessageList
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_search_user.*
import org.json.JSONObject

class SearchUserActivity : BaseActivity() {
    private var adapter: TongChengAdapter? = null
    var locadata = ArrayList<MessageList.DataBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_user)
        changeTitle("添加好友")
        init()
    }


    private fun getdata(showLoading: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.find_user, HttpIp.POST)
        mRequest.add("page", pager)
        mRequest.add("keyWord", et_search.text.toString())
        getRequest(object : CustomHttpListener<MessageList>(baseContext, true, MessageList::class.java) {
            override fun doWork(data: MessageList, code: String) {
                if ("100" == data.code) {
                    if (pager == 1) {
                        locadata.clear()
                    }
                    locadata.addAll(data.data)
                    adapter!!.notifyDataSetChanged()
                    // This is the only place pager advances, which is why load-more needs no
                    // increment of its own.
                    pager++
                }

            }
            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                // Both are closed because refresh and load-more share this request.
                smart.finishLoadMore()
                smart.finishRefresh()
                if (adapter!!.itemCount == 0) {
                    empty_view.visibility = View.VISIBLE
                    recycle_list.visibility = View.GONE
                } else {
                    empty_view.visibility = View.GONE
                    recycle_list.visibility = View.VISIBLE
                }
            }
        }, showLoading)
    }

    fun init() {
        linearLayoutManager = LinearLayoutManager(baseContext)
        recycle_list.setLayoutManager(linearLayoutManager)
        recycle_list.setNestedScrollingEnabled(false)
        adapter = TongChengAdapter(baseContext, R.layout.item_tongcheng, locadata)
        recycle_list.adapter = adapter
        smart.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pager already points past the last page loaded, so it is sent unchanged.
                getdata(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Restarting from page 1 makes doWork replace the list instead of appending to it.
                pager = 1
                getdata(false)
            }
        })
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is sent even when empty, and returning true consumes the search
                    // action.
                    BaseActivity.showOrHide(baseContext)
                    pager = 1
                    getdata(true)
                    return true
                }
                return false
            }
        })
    }
}
