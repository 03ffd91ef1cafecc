/*
 * Shows a course list under an image banner, with four tabs that change how the list is sorted or
 * filtered. onCreate registers with EventBus and sets up the list and its refresh listener through
 * init, then requests the banner slides and the first page of courses. Every list request is built
 * from the shared sort, courseType and pager fields. A tab click or a matching DataEvent changes
 * those fields, sets pager back to 1 and requests again. A successful response adds its courses to
 * coursedata, which CourseAdapter displays, and then advances pager.
 */
package com.md.yleducationuser

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.flyco.animation.SlideEnter.SlideBottomEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.md.adapter.CourseAdapter
import com.md.base.App
import com.md.base.BaseActivity
import com.md.model.CourseM
import com.md.model.MessageList
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.CommonUtil
import com.md.utils.SimpleCustomtypePop
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import kotlinx.android.synthetic.main.activity_course.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The activity is both the banner's item adapter and its click delegate, and both roles read
 * bannerdata by slide position.
 */
class CourseActivity : BaseActivity(), BGABanner.Delegate<ImageView, String>, BGABanner.Adapter<ImageView, String> {

     /**
      * Loads the slide's model string into the ImageView with Glide, using a gray color as
      * placeholder and error image. Nothing is loaded when itemView is null.
      */
     override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
        val options = RequestOptions()
        options.error(R.color.c999)
        options.placeholder(R.color.c999)
        options.centerCrop()
        if (itemView != null) {
            Glide.with(baseContext).load(model).apply(options).into(itemView)
        }
    }

    override fun onBannerItemClick(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
        when (bannerdata[position].jumpType) {
            "2" -> {
                startActivity(Intent(baseContext, CourseInfoActivity::class.java).putExtra("id", bannerdata[position].moduleId))
            }
            "3" -> {
                startActivity(Intent(baseContext, LunBoInfoActivity::class.java).putExtra("id", bannerdata[position].sliderId))
            }
            "1" -> {
                // Type "1" hands surl to whatever app handles ACTION_VIEW for that URI.
                val uriAddress = Uri.parse(bannerdata[position].surl)
                val it = Intent(Intent.ACTION_VIEW, uriAddress)
                startActivity(it)
            }
        }
    }

    private var adapter: CourseAdapter? = null
    var popu: SimpleCustomtypePop? = null
    /**
     * Filled only by getbanner.
     */
    var bannerdata = ArrayList<MessageList.DataBean>()
    var coursedata = ArrayList<CourseM.DataBean>()
    /**
     * sort and courseType are sent with every list request. The tab handlers and onMessageEvent
     * reset them to empty strings.
     */
    var sort: String = ""
    var courseType: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course)
        // Registration is required for onMessageEvent to receive DataEvents.
        EventBus.getDefault().register(this)
        init()
        getbanner()
        getdata(true)
    }

    private fun getbanner() {
        mRequest = NoHttp.createStringRequest(HttpIp.slide_list, HttpIp.POST)
        // Asks for slides of slider type "2", with a count of 5.
        mRequest.add("sliderType", "2")
        mRequest.add("count", "5")
        getRequest(object : CustomHttpListener<MessageList>(baseContext, true, MessageList::class.java) {
            override fun doWork(data: MessageList?, code: String?) {
                // Only code "100" counts as success. data!! throws if the listener passes null.
                if ("100" == data!!.code) {
                    bannerdata.clear()
                    bannerdata.addAll(data.data!!)
                    // The adapter and delegate are set before setData so that the banner can fill
                    // and route the new items.
                    banners.setAdapter(this@CourseActivity)
                    banners.setDelegate(this@CourseActivity)
                    banners.setData(CommonUtil.getarraylist(bannerdata), null)
                }
            }

            // This also stops the refresh layout's spinners, so a pull gesture is not left
            // spinning on the banner request.
            override fun onFinally(obj: org.json.JSONObject?, mData: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, mData, isNetSucceed)
                smart.finishLoadMore()
                smart.finishRefresh()
            }
        }, false)
    }

    /**
     * Fetches page pager with the current filters. b goes to getRequest unchanged: it is true from
     * onCreate, the tabs and events, and false from pull gestures.
     */
    private fun getdata(b: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.courselist, HttpIp.POST)
        mRequest.add("sort", sort)
        mRequest.add("courseType", courseType)
        mRequest.add("page", pager)
        // The key combines the fixed list address with sort, type and page, so each combination is
        // cached on its own. For example, sort "1", an empty type and page 2 give the address
        // followed by sort=1courseType=page=2.
        mRequest.setCacheKey("http://api.example/app/course/common/list" + "sort=" + sort + "courseType=" + courseType + "page=" + pager)
        // On network failure the cached response of the same sort, type and page is shown
        // instead, so an offline list can still appear.
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<CourseM>(baseContext, true, CourseM::class.java) {
            override fun doWork(data: CourseM?, code: String?) {
                if ("100" == data!!.code) {
                    // Page 1 replaces the list and later pages append to it. pager grows only on
                    // success, so a failed load-more tries the same page again.
                    if (pager == 1) {
                        coursedata.clear()
                    }
                    // Throws if the response has a null course list.
                    coursedata.addAll(data?.data!!)
                    adapter!!.notifyDataSetChanged()
                    pager++
                }
            }

            override fun onFinally(obj: org.json.JSONObject?, mData: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, mData, isNetSucceed)
                smart.finishLoadMore()
                smart.finishRefresh()
                // The empty view is chosen from the adapter's count after every response, whether
                // it succeeded or failed. It reflects all loaded pages, not just the last one.
                if (adapter!!.itemCount == 0) {
                    empty_view.visibility = View.VISIBLE
                    recycle_list.visibility = View.GONE
                } else {
                    empty_view.visibility = View.GONE
                    recycle_list.visibility = View.VISIBLE
                }
            }

        }, b)
    }

    fun init() {
        // Keeps the banner at a 375:220 ratio to the screen width. For example, a width of 750
        // gives a height of 750*220/375 = 440.
        val bannerHeight = App.wid * 220 / 375
        CommonUtil.setwidhe(banners, App.wid, bannerHeight)
        linearLayoutManager = LinearLayoutManager(baseContext)
        recycle_list.layoutManager = linearLayoutManager
        recycle_list.isNestedScrollingEnabled = false
        adapter = CourseAdapter(baseContext, R.layout.item_customcenter, coursedata)
        recycle_list.adapter = adapter
        smart.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // pager is reset before the fetch so that the response clears the old list.
                // Load-more keeps the current pager and appends.
                pager = 1
                getdata(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getdata(false)
            }
        })
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // Throws if the view is null.
        when (view!!.id) {
            R.id.img_ckback -> finish()
            // The first tab clears both sort and type, puts back the type label and reloads from
            // page 1.
            R.id.ll_c1 -> {
                tv_c1.setTextColor(resources.getColor(R.color.main))
                tv_c2.setTextColor(resources.getColor(R.color.black))
                tv_c3.setTextColor(resources.getColor(R.color.black))
                tv_c4.setTextColor(resources.getColor(R.color.black))
                CommonUtil.changeui(baseContext, tv_c1, tv_c2, tv_c3, tv_c4, 1)
                sort = ""
                tv_c4.text = "类型"
                pager = 1
                courseType = ""
                getdata(true)
            }
            // The second tab sets sort "1" and clears any type filter.
            R.id.ll_c2 -> {
                tv_c1.setTextColor(resources.getColor(R.color.black))
                tv_c2.setTextColor(resources.getColor(R.color.main))
                tv_c3.setTextColor(resources.getColor(R.color.black))
                tv_c4.setTextColor(resources.getColor(R.color.black))
                CommonUtil.changeui(baseContext, tv_c1, tv_c2, tv_c3, tv_c4, 2)
                sort = "1"
                tv_c4.text = "类型"
                pager = 1
                courseType = ""
                getdata(true)
            }
            R.id.ll_c3 -> {
                // toggles between sort "3" and "2"
                if (sort == "2" || sort == "3") {
                    // Coming from any other sort, the first press selects "3". The changeui
                    // argument follows sort: 3 for "3" and 5 for "2".
                    if (sort == "3") {
                        sort = "2"
                        CommonUtil.changeui(baseContext, tv_c1, tv_c2, tv_c3, tv_c4, 5)
                    } else {
                        sort = "3"
                        CommonUtil.changeui(baseContext, tv_c1, tv_c2, tv_c3, tv_c4, 3)
                    }
                } else {
                    sort = "3"
                    CommonUtil.changeui(baseContext, tv_c1, tv_c2, tv_c3, tv_c4, 3)
                }

                tv_c1.setTextColor(resources.getColor(R.color.black))
                tv_c2.setTextColor(resources.getColor(R.color.black))
                tv_c3.setTextColor(resources.getColor(R.color.main))
                tv_c4.setTextColor(resources.getColor(R.color.black))
                pager = 1
                courseType = ""
                tv_c4.text = "类型"
                getdata(true)
            }
            // The fourth tab does not reload the list. It opens a popup seeded with the current
            // type label, and the list changes only when onMessageEvent handles a DataEvent.
            R.id.ll_c4 -> {
                tv_c1.setTextColor(resources.getColor(R.color.black))
                tv_c2.setTextColor(resources.getColor(R.color.black))
                tv_c3.setTextColor(resources.getColor(R.color.black))
                tv_c4.setTextColor(resources.getColor(R.color.main))
                CommonUtil.changeui(baseContext, tv_c1, tv_c2, tv_c3, tv_c4, 4)
                popu = SimpleCustomtypePop(baseContext, tv_c4.text.toString())
                popu!!.anchorView(ll_c4)
                        .gravity(Gravity.BOTTOM)
                        .showAnim(SlideBottomEnter())
                        .autoDismissDelay(10)
                        .dismissAnim(SlideBottomExit())
                        .dimEnabled(true)
                        .show()
            }
        }
    }

    /**
     * Reacts only to events whose data2 is "课程中心". data3 becomes the tab label and data1 the type
     * filter. Sort is cleared, so the type filter is not combined with a sort, and the list
     * reloads from page 1.
     */
    @Subscribe
    fun onMessageEvent(s: DataEvent) {
        if ("课程中心" == s.data2) {
            tv_c4.text = s.data3
            courseType = s.data1
            pager = 1
            sort = ""
            getdata(true)
        }
    }
}
