/*
 * Lists transaction records page by page from the trade_data endpoint in a RecyclerView inside a
 * SmartRefresh layout. init builds the adapter once over the shared jiaoyidata list. Each response
 * changes that same list in place and then notifies the adapter. Swipe-refresh sets pager back to
 * 1 and load-more asks for the next page; both go through getdata, which stops the indicators when
 * the request ends.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.md.adapter.JiaoYiAdapter
import com.md.base.BaseActivity
import com.md.model.BalanceListM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp

import kotlinx.android.synthetic.main.activity_transaction.*

import org.json.JSONObject

class TransactionActivity : BaseActivity() {
    /**
     * The adapter reads this list directly, so it must be cleared and refilled, never reassigned.
     */
    var jiaoyidata: ArrayList<BalanceListM.DataBean> = arrayListOf()
    private var adapter: JiaoYiAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction)
        changeTitle("交易明细")
        init()
        getdata(true)
    }

    private fun getdata(isload: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.trade_data, HttpIp.POST)
        mRequest!!.add("page", pager)
        getRequest(object : CustomHttpListener<BalanceListM>(baseContext, true, BalanceListM::class.java) {
            override fun doWork(data: BalanceListM, code: String) {
                if ("100" == data.code) {
                    // Page 1 replaces the list and later pages append. pager advances only on a
                    // "100" response, so the next load-more asks for a failed page again.
                    if (pager == 1) {
                        jiaoyidata.clear()
                    }
                    jiaoyidata.addAll(data.data)
                    adapter!!.notifyDataSetChanged()
                    pager++
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                // This runs whether or not the request succeeds, so neither the refresh spinner
                // nor the load-more spinner stays stuck.
                smart.finishLoadMore()
                smart.finishRefresh()
            }
        }, isload)
    }

    fun init() {
        linearLayoutManager = LinearLayoutManager(baseContext)
        recycle_list.layoutManager = linearLayoutManager
        recycle_list.isNestedScrollingEnabled = false
        adapter = JiaoYiAdapter(baseContext, R.layout.item_jiaoyiinfo, jiaoyidata)
        recycle_list.adapter = adapter
        smart.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getdata(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getdata(false)
            }
        })
    }
}
