/*
 * Builds a home screen fragment that shows a banner carousel, recommended teachers, courses, a
 * strip of growth-stage tabs with a summary card, and a hot-news list, all filled from two POST
 * endpoints. onViewCreated runs init to wire layouts, adapters and listeners, then starts getdata
 * (banners, teachers, courses) and getChildMessData (tabs and news), each copying server lists
 * into the fragment's ArrayLists and notifying the adapters that share them. onResume,
 * pull-to-refresh and a city event posted over EventBus call these loaders again. Shared city and
 * coordinate state lives in Params, with a copy kept in preferences.
 */
package com.md.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner

import com.aliyun.video.common.utils.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.md.adapter.ChildAdapter
import com.md.adapter.CoursetAdapter
import com.md.adapter.HotNewsAdapter
import com.md.adapter.TeacherAdapter
import com.md.base.BaseFragment
import com.md.model.IndexChildMessM
import com.md.model.TearcherIndex
import com.md.model.UserIndex
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.md.utils.PreferencesUtils
import com.md.yleducationuser.CourseInfoActivity
import com.md.yleducationuser.GrowUpDetailsActivity
import com.md.yleducationuser.LunBoInfoActivity
import com.md.yleducationuser.NewsListActivity
import com.md.yleducationuser.R
import com.md.yleducationuser.SearchCourseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class F1_userFragment : BaseFragment(), BGABanner.Delegate<ImageView, UserIndex.DataBean.LsBean>, BGABanner.Adapter<ImageView, UserIndex.DataBean.LsBean> {


    /**
     * 当前界面是否可见
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        // The root view is null before onCreateView has run, so visibility is only toggled once a
        // view exists; when the fragment is not the visible menu page its whole layout is hidden.
        super.setMenuVisibility(menuVisible)
        if (view != null) {
            if (menuVisible) {
                // 相当于Fragment的onResume
                view!!.visibility = View.VISIBLE
            } else {
                // 相当于Fragment的onPause
                view!!.visibility = View.GONE
            }
        }
    }


    /**
     * Each adapter below wraps one of the ArrayLists by reference, so loaders must clear and
     * refill those same list objects and then notify, never replace them.
     */
    private var childadadapter: ChildAdapter? = null
    private var courseadadapter: CoursetAdapter? = null
    private var newsAdadapter: HotNewsAdapter? = null
    private var teacheradadapter: TeacherAdapter? = null
    var childdata: ArrayList<TearcherIndex.DataBean.LchsBean> = ArrayList()
    var teacherdata: ArrayList<UserIndex.DataBean.LtsBean> = ArrayList()
    var coursedata: ArrayList<UserIndex.DataBean.LcsBean> = ArrayList()
    var bannerdata: ArrayList<UserIndex.DataBean.LsBean> = ArrayList()
    var newsData: ArrayList<String> = ArrayList()
    var adolescesList: ArrayList<IndexChildMessM.DataBean.AdolescesBean> = ArrayList()
    var informationsList: ArrayList<IndexChildMessM.DataBean.InformationsBean>  = ArrayList()
    /**
     * Set by setCTopMess and the tab listener, and read when the summary card is tapped so the
     * details screen opens for the selected stage.
     */
    var growupId: String = ""
    var growupIntro = ""
    var growupMonth = ""
    override fun onBannerItemClick(banner: BGABanner?, itemView: ImageView?, model: UserIndex.DataBean.LsBean?, position: Int) {
    // The row is read from bannerdata by position rather than from model; jumpType "1" opens the
    // slide's surl in an external viewer, "2" opens course info by moduleId, "3" opens slide info
    // by sliderId, and any other value does nothing.
    when (bannerdata[position].jumpType){
        "1"->  startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bannerdata[position].surl)))
        "2" ->startActivity(Intent(activity, CourseInfoActivity::class.java).putExtra("id",bannerdata[position].moduleId))
        "3"-> startActivity(Intent(activity, LunBoInfoActivity::class.java).putExtra("id", bannerdata[position].sliderId))
    }
    }

    /**
     * Called by the banner for each page because this fragment is passed as its adapter in
     * getdata.
     */
    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: UserIndex.DataBean.LsBean?, position: Int) {
        // A gray color is shown while loading and on error, and the image is center-cropped to
        // fill the page.
        val options = RequestOptions()
        options.error(R.color.c999)
        options.placeholder(R.color.c999)
        options.centerCrop()
        // Loading is skipped when the item view is missing or the fragment is no longer attached
        // to an activity.
        if (itemView != null) {
            activity?.let { Glide.with(it).load(model!!.sliderImg).apply(options).into(itemView) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment1_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // init must run first: it creates courseadadapter and newsAdadapter, which the loaders'
        // callbacks dereference with !!.
        init()
        this.view!!.findViewById<TextView>(R.id.tv_child).visibility = View.GONE
        this.view!!.findViewById<TextView>(R.id.tv_type).setText("推荐老师")
        // The teacher adapter is set here, after init and before getdata, so the getdata callback
        // can notify it.
        teacheradadapter = TeacherAdapter(activity, R.layout.item_teacher, teacherdata)
        this.view!!.findViewById<RecyclerView>(R.id.recycle_home2).adapter = teacheradadapter
        getdata()
        getChildMessData()
        setTopBgHeight()
    }

    fun setTopBgHeight() {
        // Sizes the header background to full screen width with a fixed 137:100 ratio using
        // integer math; for a 1080 px wide screen the height is 1080 * 100 / 137 = 788 px.
        val layoutParams = view!!.findViewById<LinearLayout>(R.id.li_background).layoutParams as LinearLayout.LayoutParams
        layoutParams.width = ScreenUtils.getWidth(activity)
        layoutParams.height = ScreenUtils.getWidth(activity) * 100 / 137
        view!!.findViewById<LinearLayout>(R.id.li_background).layoutParams = layoutParams
    }

    private fun getdata() {
        // mRequest is shared with the other loaders, so each one builds and sets up a new request
        // right before handing it to getRequest.
        mRequest = NoHttp.createStringRequest(HttpIp.index, HttpIp.POST)
        // Location fields are sent only when a city is known; after init a city is normally set,
        // either restored from preferences or the fixed default.
        if (!TextUtils.isEmpty(Params.CITYNAME)) {
            mRequest.add("lng", Params.LNG)
            mRequest.add("lat", Params.LAT)
            mRequest.add("cityName", Params.CITYNAME)
        }

        mRequest.setCacheKey("http://app.example/app/user/common/index")
        // The network is tried first and the cached response under this key is used only when the
        // request fails.
        mRequest.cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        getRequest(object : CustomHttpListener<UserIndex>(activity, true, UserIndex::class.java) {
            override fun doWork(data: UserIndex, code: String) {
                // Lists change only when the response code is "100"; otherwise the screen keeps
                // its previous content.
                if ("100" == data.code) {
                    bannerdata.clear()
                    bannerdata.addAll(data.data.ls)
                    // The banner receives the list first and then this fragment as its adapter,
                    // which makes it call fillBannerItem for each slide.
                    view!!.findViewById<BGABanner>(R.id.banners).setData( bannerdata, null)
                    view!!.findViewById<BGABanner>(R.id.banners).setAdapter(this@F1_userFragment)
                    teacherdata.clear()
                    teacherdata.addAll(data.data.lts)
                    coursedata.clear()
                    coursedata.addAll(data.data.lcs)
                    teacheradadapter!!.notifyDataSetChanged()
                    courseadadapter!!.notifyDataSetChanged()

                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                // Both loaders stop the refresh spinner, so whichever finishes first ends it; view
                // may be gone by then, hence the safe calls.
                view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishRefresh()
            }
        }, true)
    }


    private fun getChildMessData() {
        mRequest = NoHttp.createStringRequest(HttpIp.index_childmess, HttpIp.POST)
        mRequest.setCacheKey("http://app.example/app/common/information/index")
        mRequest.cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        getRequest(object : CustomHttpListener<IndexChildMessM>(activity, true, IndexChildMessM::class.java) {
            override fun doWork(data: IndexChildMessM, code: String) {
                if ("100" == data.code) {
                    //滚动条
                    var index = 0
                    // Old tabs are removed before rebuilding so repeated loads do not stack
                    // duplicates.
                    view!!.findViewById<TabLayout>(R.id.tablayout_index).removeAllTabs()
                    adolescesList.clear()
                    // adolescesList is filled before any tab is added because adding a selected
                    // tab fires onTabSelected, which looks up adolescesList by tab position.
                    adolescesList.addAll(data.data.adolesces)
                    for (i in 0 until  data.data.adolesces.size){
                        // The tab marked def "1" is added as selected and fills the summary card;
                        // if several are marked, the last one wins for index and card text.
                        if("1" == data.data.adolesces[i].def) {
                            view!!.findViewById<TabLayout>(R.id.tablayout_index).addTab(view!!.findViewById<TabLayout>(R.id.tablayout_index).newTab().setText(data.data.adolesces[i].infoTitle),true)
                            index = i
                            setCTopMess(data.data.adolesces[i])
                            growupMonth = data.data.adolesces[i].infoTitle
                        }else{
                            // Per the design TabLayout, the first tab added to an empty strip is
                            // auto-selected, so tab 0 also passes through onTabSelected before any
                            // default tab.
                            view!!.findViewById<TabLayout>(R.id.tablayout_index).addTab(view!!.findViewById<TabLayout>(R.id.tablayout_index).newTab().setText(data.data.adolesces[i].infoTitle))
                        }
                    }
                    // scroll the tab strip so the default tab is visible
                    Thread(Runnable {
                        // The delay lets the new tabs be measured, since their widths are still
                        // zero right after being added.
                        Thread.sleep(500)
                        activity?.runOnUiThread {
                            // The fragment may have lost its view during the wait, so the scroll
                            // is abandoned in that case.
                            val mTabStrip = (view ?: return@runOnUiThread).findViewById<TabLayout>(R.id.tablayout_index).getChildAt(0) as ViewGroup
                            var offset = 0
                            // The offset is the summed width of the tabs before the default one;
                            // with index 2 and widths 200 and 240 px it scrolls to 440 px, putting
                            // the default tab at the left edge.
                            for (i in 0 until  index){
                                if ( mTabStrip.getChildAt(i) != null){
                                    offset+=mTabStrip.getChildAt(i).width
                                }
                            }
                            view!!.findViewById<TabLayout>(R.id.tablayout_index).smoothScrollTo(offset ,0)
                        }
                    }).start()
                    informationsList.clear()
                    informationsList.addAll(data.data.informations)
                    newsAdadapter!!.notifyDataSetChanged()

                }
            }
            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishRefresh()
            }
        }, true)
    }


    private fun getRefreshNewsdata() {
        // Reloads only the news list from the same endpoint as getChildMessData, without
        // rebuilding tabs or touching the refresh spinner.
        mRequest = NoHttp.createStringRequest(HttpIp.index_childmess, HttpIp.POST)
        mRequest.setCacheKey("http://app.example/app/common/information/index")
        mRequest.cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        getRequest(object : CustomHttpListener<IndexChildMessM>(activity, true, IndexChildMessM::class.java) {
            override fun doWork(data: IndexChildMessM, code: String) {
                if ("100" == data.code) {
                    informationsList.clear()
                    informationsList.addAll(data.data.informations)
                    newsAdadapter!!.notifyDataSetChanged()
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)

            }
        }, false)

    }

    /**
     * Caches the stage's id and synopsis for the details screen and writes its months, month and
     * synopsis text into the summary card.
     */
    fun setCTopMess(data: IndexChildMessM.DataBean.AdolescesBean) {
        growupId = data.informationId
        growupIntro =data.infoSynopsis
        view!!.findViewById<TextView>(R.id.tv_index_months).text = "宝宝出生" + data.months + "个月"
        view!!.findViewById<TextView>(R.id.tv_index_time).text = data.month
        view!!.findViewById<TextView>(R.id.tv_index_intro).text = data.infoSynopsis
    }

    override fun onResume() {
        super.onResume()
       Log.i("定位Params.CITYNAME=",Params.CITYNAME)
        Log.i("定位PreferencesUtils=",PreferencesUtils.getString(activity, "cityName"))
        // The city label is updated only when a city is known, which keeps any city chosen
        // elsewhere visible after returning.
        if (!TextUtils.isEmpty(Params.CITYNAME)) {
           view!!.findViewById<TextView>(R.id.tv_homecity).text = Params.CITYNAME    }
        // Runs on every resume, including the first, so on first display the news endpoint is
        // requested by both getChildMessData and this call.
        getRefreshNewsdata()
    }

    fun init() {
        view!!.findViewById<BGABanner>(R.id.banners).setDelegate(this)
        // A city already held in Params wins; otherwise the saved city and coordinates are
        // restored, and if none were saved a fixed default city and coordinates are used.
        if (TextUtils.isEmpty(Params.CITYNAME)) {
            if(!TextUtils.isEmpty(PreferencesUtils.getString(activity, "cityName"))) {
                Params.CITYNAME = PreferencesUtils.getString(activity, "cityName")
                Params.LAT=PreferencesUtils.getString(activity, "lat")
                Params.LNG=PreferencesUtils.getString(activity, "lng")
            }else{
                Params.CITYNAME = "上海"
                Params.LAT="31.231706"
                Params.LNG="121.472644"
            }

        }
        gridLayoutManager = GridLayoutManager(activity, 2)
        linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager2 = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recycle_home1).setLayoutManager(gridLayoutManager);
        // Nested scrolling is off for all three lists so they scroll with the outer refresh layout
        // instead of on their own.
        view!!.findViewById<RecyclerView>(R.id.recycle_home1).setNestedScrollingEnabled(false)
        view!!.findViewById<RecyclerView>(R.id.recycle_home2).setLayoutManager(linearLayoutManager);
        view!!.findViewById<RecyclerView>(R.id.recycle_home2).setNestedScrollingEnabled(false)
        view!!.findViewById<RecyclerView>(R.id.recycle_hotnews).setLayoutManager(linearLayoutManager2);
        view!!.findViewById<RecyclerView>(R.id.recycle_hotnews).setNestedScrollingEnabled(false)
        courseadadapter = CoursetAdapter(activity, R.layout.item_course, coursedata)
        view!!.findViewById<RecyclerView>(R.id.recycle_home1).adapter = courseadadapter
        for (i in 0 until 3){
            newsData.add("")
        }
        newsAdadapter = HotNewsAdapter(activity, R.layout.item_hotnews, informationsList)
        view!!.findViewById<RecyclerView>(R.id.recycle_hotnews).adapter = newsAdadapter
        view!!.findViewById<SmartRefreshLayout>(R.id.smart).setEnableLoadMore(false)
        // Pull-to-refresh reloads both endpoints; load-more is disabled because the lists are not
        // paged.
        view!!.findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener { getdata() ;getChildMessData()}
        view!!.findViewById<TabLayout>(R.id.tablayout_index).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val pos = tab!!.position
                // Clearing the custom view before setting a new one replaces the tab's label view
                // instead of leaving the old one attached.
                tab.customView = null
                tab.customView = getTextView(22.0F, "${tab.text}",resources.getColor(com.luck.picture.lib.R.color.white))
                // Tabs are built in the same order as adolescesList, so the tab position indexes
                // straight into it.
                setCTopMess(adolescesList[pos])
                growupMonth = tab.text.toString()

            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab!!.customView = null
                // Unselected tabs return to a smaller label in a different color, so only the
                // selected tab stands out.
                tab.customView = getTextView(17.0F, "${tab.text}",resources.getColor(R.color.banwhite))

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        view!!.findViewById<LinearLayout>(R.id.li_hotnewsmore).setOnClickListener {startActivity(Intent(activity,NewsListActivity::class.java)) }
        view!!.findViewById<LinearLayout>(R.id.li_intro).setOnClickListener { startActivity(Intent(activity,GrowUpDetailsActivity::class.java)
                .putExtra("intro",growupIntro).putExtra("growupMonth",growupMonth).putExtra("id",growupId)) }
        view!!.findViewById<LinearLayout>(R.id.li_index_search).setOnClickListener { startActivity(Intent(activity,SearchCourseActivity::class.java)) }
    }
    fun getTextView(size: Float, str: String,color:Int): TextView {
        val textView = TextView(activity)
        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the size given is
        // applied as sp, for example 22 becomes 22 sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, resources.displayMetrics))
        textView.setTextColor(color)
        textView.setText(str)
        return textView
    }
    /**
     * Receives string events after registration in onViewCreated; only the one matching message is
     * acted on and others are ignored.
     */
    @Subscribe
    fun onMessageEvent(message:String) {
        if("城市选择" == message){
            // The label is updated first, then both loaders rerun so banners, teachers and courses
            // use the new city's coordinates.
            if (!TextUtils.isEmpty(Params.CITYNAME)) {
                view!!.findViewById<TextView>(R.id.tv_homecity).text = Params.CITYNAME }
            getdata();getChildMessData() }
    }
}
