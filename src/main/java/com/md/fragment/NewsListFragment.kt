/*
 * Shows a paged news list for one information type id, loaded by a POST request. Pull-to-refresh
 * resets pager to 1 and replaces newsData, while load-more raises pager and appends to it.
 * newsData is the one list that getListData fills, initView hands to the adapter and
 * onMessageEvent updates by index. After each request, onFinally stops both SmartRefreshLayout
 * indicators and switches between the empty view and the list. As a Parcelable the fragment
 * carries only newsId.
 */
package com.md.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import butterknife.ButterKnife

import com.md.adapter.HotNewsListAdapter
import com.md.base.BaseFragment
import com.md.model.NewsListM
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.yleducationuser.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

//新闻列表
@SuppressLint("ValidFragment", "ParcelCreator")
class NewsListFragment() : BaseFragment(), Parcelable {
    private var newsAdadapter: HotNewsListAdapter? = null//新闻列表适配器
    /**
     * Filled in place by getListData, given to the adapter in initView and read by index in
     * onMessageEvent.
     */
    var newsData: ArrayList<NewsListM.DataBean> = arrayListOf()//新闻数据
    /**
     * Type id sent with every list request and made part of the cache key; set by the String
     * constructor or read from a Parcel.
     */
    var newsId = ""

    /**
     * Restores only newsId, the single value writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        newsId = parcel.readString()
    }

    /**
     * Hides the root view while the fragment is not the visible menu page and shows it again when
     * it is; before the view exists only the super call runs.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (view != null) {
            view!!.visibility = if (menuVisible) View.VISIBLE else View.GONE
        }
    }

    @SuppressLint("ValidFragment")
    constructor(id: String) : this() {
        newsId = id
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_list, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    /**
     * Registration is guarded because the view can be created again for the same instance; then
     * the first page is requested with showHud true.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        pager = 1
        getListData(true)
    }

    private fun initView() {
        view!!.findViewById<SmartRefreshLayout>(R.id.smart).setEnableLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.smart).setBackgroundColor(resources.getColor(com.luck.picture.lib.R.color.white))
        // Refresh starts again at page 1 so doWork clears the list before adding the new items.
        view!!.findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener { pager = 1;getListData(true) }
        // Load-more raises the page before the request; onFinally steps it back when the request
        // fails.
        view!!.findViewById<SmartRefreshLayout>(R.id.smart).setOnLoadMoreListener {
            pager++
            getListData(false)
        }
        linearLayoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recycle_list).layoutManager = linearLayoutManager
        view!!.findViewById<RecyclerView>(R.id.recycle_list).setNestedScrollingEnabled(false);
        newsAdadapter = HotNewsListAdapter(activity, R.layout.item_hotnews, newsData)
        view!!.findViewById<RecyclerView>(R.id.recycle_list).adapter = newsAdadapter
    }

    /**
     * showHud goes to getRequest: true from onViewCreated and refresh, false from load-more.
     */
    private fun getListData(showHud: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.news_List, HttpIp.POST)
        mRequest.add("informationTypeId", newsId)//信息类型id
        mRequest.add("page", pager)
        // The key joins the endpoint, type id and page, so each type and page is cached apart,
        // e.g. type 7 page 2 gives a key ending in informationTypeId=7page=2.
        mRequest.setCacheKey("http://api.example/app/common/information/list" + "informationTypeId=" + newsId + "page=" + pager)
        // The response comes from the network, and the cached response of the same type and page is
        // read only when that request fails.
        mRequest.cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE

        getRequest(object : CustomHttpListener<NewsListM>(activity, true, NewsListM::class.java) {
            override fun doWork(data: NewsListM, code: String) {
                // Only code "100" changes the list; with any other code newsData keeps its items.
                if ("100" == data.code) {
                    // Page 1 replaces the list; later pages append, e.g. page 2's items follow
                    // page 1's.
                    if (pager == 1) {
                        newsData.clear()
                    }
                    newsData.addAll(data.data)
                    newsAdadapter!!.notifyDataSetChanged()
                }
            }
            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                // A failed load-more goes back a page, so the next one asks for the same page again.
                if (!isNetSucceed && pager > 1) {
                    pager--
                }
                // The response can arrive after the view is gone; the page step-back still happens
                // but no view is touched.
                view ?: return
                view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishLoadMore()
                showEmpty()
            }
        }, showHud)
    }

    /**
     * Chooses between the empty view and the list by whether newsData has items; it reads the
     * view, which onFinally checks first.
     */
    fun showEmpty() {
        if (newsData.isEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.empty_view).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.recycle_list).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.recycle_list).visibility = View.VISIBLE
        }
    }


    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel!!.writeString(newsId)
    }

    override fun describeContents(): Int {
        return 0
    }


    /**
     * When data2 names an index inside newsData, the event is dropped unless that item's
     * informationId equals data4, so an index from before a reload does not change another item.
     */
    @Subscribe
    fun onMessageEvent(event: DataEvent) {
        if (newsData.getOrNull(event.data2?.toIntOrNull() ?: -1)?.informationId != event.data4) return
        // View count is parsed, raised by one and stored back as text, e.g. "12" becomes "13".
        if ("刷新浏览信息" == event.data1) {
            var index = Integer.parseInt(event.data2)
            var view_num = newsData[index].seeCtn
            newsData[index].seeCtn = "${Integer.parseInt(view_num) + 1}"
            newsAdadapter!!.notifyDataSetChanged()
        }
        // Comment count is replaced by the value in data3 instead of being counted up.
        if ("刷新评论条数信息" == event.data1) {
            var index = Integer.parseInt(event.data2)
            var comment_num = Integer.parseInt(newsData[index].commentCtn)
            newsData[index].commentCtn = event.data3
            newsAdadapter!!.notifyDataSetChanged()
        }
    }

}
