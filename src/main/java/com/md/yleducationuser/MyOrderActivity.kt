/*
 * Shows the user's course orders, filtered by a status tab and loaded page by page into a
 * RecyclerView inside a SmartRefresh layout. onResume, tab selection, pull-to-refresh and the
 * EventBus handler all reset pager to 1 and call getdata, while load-more keeps the current page.
 * getdata posts page and status, and on a "100" response puts the rows into orderdata, the list
 * shared with the adapter, then advances pager. onCreate runs init before onResume, so the adapter
 * exists before the first request is sent.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.md.adapter.OrderAdapter
import com.md.base.BaseActivity
import com.md.model.OrderListM
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PreferencesUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode
import kotlinx.android.synthetic.main.activity_my_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class MyOrderActivity : BaseActivity() {
    /**
     * This is the same list instance handed to OrderAdapter, so it is only mutated in place and
     * never reassigned.
     */
    var orderdata: ArrayList<OrderListM.DataBean> = ArrayList()

    private var adapter: OrderAdapter? = null

    /**
     * Starts at "1" to match the first tab; tabs are added before the listener, so the default
     * selection sends no request of its own.
     */
    var status = "1"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        changeTitle("我的订单")
        EventBus.getDefault().register(this)
        init()

    }
    override fun onResume() {
        super.onResume()
        // Restarting at page 1 on every return to the screen rebuilds the list instead of
        // appending to it.
        pager = 1
        getdata(true)
    }

    private fun getdata(b:Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.courseorde, HttpIp.POST)
        mRequest.add("page", pager)
        mRequest.add("status", status)
        // Cache per user, status and page so cached orders are never shown to another account
        var key = "http://app.example/app/course/order" + PreferencesUtils.getString(baseContext, "token") + "page=" + pager + "status=" + status
        mRequest.cacheKey = key
        // The network is tried first, and the response cached under this key is used only when
        // that request fails.
        mRequest.cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        getRequest(object : CustomHttpListener<OrderListM>(baseContext, true, OrderListM::class.java) {
            override fun doWork(data: OrderListM, code: String) {
                // Any other code leaves orderdata and pager unchanged, so the next load-more asks
                // for the same page again.
                if ("100" == data.code) {
                    // Page 1 replaces the list and later pages append. For example, page 1 loads,
                    // pager becomes 2, then a load-more appends page 2 and pager becomes 3.
                    if (pager == 1){
                        orderdata.clear()
                    }
                    orderdata.addAll(data.data)
                    adapter!!.notifyDataSetChanged()
                    pager++
                }
            }

            // Both indicators are stopped because either one may have started this request; the
            // empty view is shown only while the adapter holds no rows.
            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                smart.finishLoadMore()
                smart.finishRefresh()
                if (adapter!!.itemCount==0){
                    empty_view.setVisibility(View.VISIBLE)
                    recycle_list.setVisibility(View.GONE)
                }else{
                    empty_view.setVisibility(View.GONE)
                    recycle_list.setVisibility(View.VISIBLE)
                }
            }
        }, b)
    }

    fun init() {
        // 初始化TabLayout点击事件，用于分页查询当前订单：待支付，进行中，已完成
        tablayout_mo.addTab(tablayout_mo.newTab().setText("待支付")) // 1
        tablayout_mo.addTab(tablayout_mo.newTab().setText("进行中")) // 2
        tablayout_mo.addTab(tablayout_mo.newTab().setText("已完成")) // 3

        tablayout_mo.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Positions 0 to 2 map to status "1" to "3" and the list restarts from page 1; a null
            // tab keeps the old status but still reloads.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position
                when (position) {
                    0 -> status = "1"
                    1 -> status = "2"
                    2 -> status = "3"
                }
                pager = 1
                getdata(true)
            }
        })

        linearLayoutManager = LinearLayoutManager(baseContext)
        recycle_list.setLayoutManager(linearLayoutManager)
        adapter = OrderAdapter(baseContext, R.layout.item_order, orderdata)
        recycle_list.setAdapter(adapter)
        smart.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager=1
                getdata(false)
            }

            // pager is not reset here, so this asks for the page after the last one that loaded
            // successfully.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getdata(false)
            }
        })
    }

    /**
     * Either event text causes the same reload from page 1; any other DataEvent is ignored.
     */
    @Subscribe
    fun onMessageEvent(s:DataEvent){
        if ("评价成功" == s.data1){
            pager = 1
            getdata(false)
        }
         if ("订单支付成功" == s.data1){
            pager = 1
            getdata(false)
        }
    }
}
