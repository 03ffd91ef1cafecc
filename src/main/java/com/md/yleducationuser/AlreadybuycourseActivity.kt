/*
 * Shows the user's purchased course orders in a paged list with pull-to-refresh and load-more.
 * onCreate builds the list and then fetches page one with a loading dialog. Refresh resets the
 * page counter and fetches again; load-more fetches the next page. Each successful response fills
 * orderdata, the same list the adapter shows, and advances pager. onFinally then stops both
 * spinners and switches between the list and the empty view.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.md.adapter.CoursebuyAdapter
import com.md.base.BaseActivity
import com.md.model.OrderListM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode
import kotlinx.android.synthetic.main.activity_alreadybuycourse.*
import org.json.JSONObject

class AlreadybuycourseActivity : BaseActivity(){
    /**
     * The adapter holds this same list object, so rows added or cleared here appear after
     * notifyDataSetChanged.
     */
    var  orderdata= ArrayList<OrderListM.DataBean>()
    private var  adapter: CoursebuyAdapter?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alreadybuycourse)
        changeTitle("已购课程")
        init()
        getcourlist(true)
    }
    fun init(){
        linearLayoutManager= LinearLayoutManager(baseContext)
        recycle_list.layoutManager=linearLayoutManager
        recycle_list.isNestedScrollingEnabled=false
        adapter= CoursebuyAdapter(baseContext,R.layout.item_customcenter,orderdata)
        recycle_list.adapter=adapter
        smart.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting pager to 1 first makes doWork clear the old rows instead of appending
                // to them.
                pager=1
                getcourlist(false)
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more reuses the current pager, which already points one past the last page
                // loaded.
                getcourlist(false)
            }
        })

    }

    private fun getcourlist(isdialog: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.courseorde, HttpIp.POST)
        mRequest.add("page",pager)
        mRequest.add("status","3")
        // The cache key holds the status and the page. Under
        // REQUEST_NETWORK_FAILED_READ_CACHE, a cached response is read only when the network
        // request fails.
        mRequest.cacheKey = "https://api.example/app/course/order"+"status=3"+"page="+pager
        mRequest.cacheMode =
            CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        getRequest(object : CustomHttpListener<OrderListM>(baseContext,true, OrderListM::class.java){
            override fun doWork(data: OrderListM, code: String) {
                if ("100" == data.code) {
                    // Only page 1 clears the list. For example, after pages 1 and 2 load, pager is
                    // 3, so load-more appends page 3 below them.
                    if (pager==1){
                        orderdata.clear()
                    }
                    orderdata.addAll(data.data)
                    adapter!!.notifyDataSetChanged()
                    // pager advances only on code "100", so a page whose request fails is asked
                    // for again on the next load-more.
                    pager++
                }
            }
            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                // Both finish calls run after every request, so whichever gesture started it, its
                // spinner stops.
                smart.finishLoadMore()
                smart.finishRefresh()
                // The count is checked after success or failure alike. An empty list hides the
                // RecyclerView and shows empty_view.
                if (adapter!!.itemCount==0){
                    empty_view.visibility= View.VISIBLE
                   recycle_list.visibility=View.GONE
                }else{
                    empty_view.visibility= View.GONE
                    recycle_list.visibility=View.VISIBLE
                }
            }
        },isdialog)
    }
}
