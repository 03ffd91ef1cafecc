/*
 * Shows a paged teacher list that can be filtered by teacher type, course, distance and a sort
 * value, and reloaded by pull-to-refresh or load-more. Each filter lives in a string field, and
 * getdata sends all of them plus the current page. It then replaces or appends rows in
 * teacherdata, the same list the adapter renders. Tab clicks in onClick reset the other filters
 * and then either reload at once or open a chooser. Type and distance choices come back as
 * EventBus DataEvents handled by onMessageEvent, while course choices come back through a popup
 * callback; each of these reloads sets pager to 1 first, so the list is replaced instead of
 * appended.
 */
package com.md.yleducationuser

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.flyco.animation.SlideEnter.SlideBottomEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.md.adapter.TeacherAdapter
import com.md.base.BaseActivity
import com.md.model.ChildGroupM
import com.md.model.TeacherList
import com.md.model.TypeM
import com.md.model.UserIndex
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.md.utils.CommonUtil
import com.md.utils.PopupWindowUtils
import com.md.utils.PreferencesUtils
import com.md.utils.SimpleCustomdisPop
import com.md.utils.SimpleCustomteaPop
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode
import kotlinx.android.synthetic.main.activity_teacher_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class TeacherListActivity : BaseActivity() {
    private var adapter: TeacherAdapter? = null
    var popu: SimpleCustomteaPop? = null
    var popudis: SimpleCustomdisPop? = null
    /**
     * Backing list for the adapter. init passes this same instance to TeacherAdapter, so getdata
     * changes it in place and only has to notify the adapter. The init block at the end creates it
     * during construction, before onCreate runs.
     */
    var teacherdata: ArrayList<UserIndex.DataBean.LtsBean>
    /**
     * Filter values sent with every list request. The tab handlers reset the ones they don't own
     * to empty strings, and only the ll_t2 tab sets sort, to "3".
     */
    var teacherType = ""
    var goodAtId = ""
    var startDistance = ""
    var endDistance = ""
    var sort = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_list)
        changeTitle("老师大厅")
        // Registration lets onMessageEvent receive the type and distance choices posted by the
        // popups.
        EventBus.getDefault().register(this)
        init()
        getdata(true)
    }

    /**
     * Builds the list request from the current filter fields and pager, then fills teacherdata
     * from the response. The showdialog flag is passed through to getRequest.
     */
    internal fun getdata(showdialog: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.teacherlist, HttpIp.POST)
        mRequest.add("teacherType", teacherType)
        mRequest.add("goodAtId", goodAtId)
        mRequest.add("startDistance", startDistance)
        mRequest.add("endDistance", endDistance)
        // pager is the next page to fetch; doWork increments it after each successful page.
        mRequest.add("page", pager)
        mRequest.add("sort", sort)
        // The three location params are sent only when a city name is known, but they always
        // appear in the cache key below.
        if (!TextUtils.isEmpty(Params.CITYNAME)) {
            mRequest.add("lng", Params.LNG)
            mRequest.add("lat", Params.LAT)
            mRequest.add("cityName", Params.CITYNAME)
        }
        // Every parameter is concatenated into the key, so each combination of filters, page and
        // location gets its own cache entry and a fallback never returns rows for another filter
        // or page.
        mRequest.setCacheKey("http://api.example/app/teacher/common/list" + "page=" + pager + "teacherType=" + teacherType + "goodAtId=" + goodAtId + "startDistance=" + startDistance + "endDistance=" + endDistance + "sort=" + sort + "cityName=" + Params.CITYNAME + "lng=" + Params.LNG + "lat=" + Params.LAT)
        // The network is tried first, and cached data is read only when that request fails.
        mRequest.cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        getRequest(object : CustomHttpListener<TeacherList>(baseContext, true, TeacherList::class.java) {
            override fun doWork(data: TeacherList, code: String) {
                // "100" is the server's success code
                if ("100" == data.code) {
                    // Page 1 replaces the list and later pages append. For example, pager 1 clears
                    // and adds rows, then becomes 2; a load-more then sends page 2, appends, and
                    // pager becomes 3. When the code isn't "100", pager is left unchanged, so the
                    // same page is requested again next time.
                    if (pager == 1) {
                        teacherdata.clear()
                    }
                    teacherdata.addAll(data.data)
                    adapter!!.notifyDataSetChanged()
                    pager++
                }
            }

            // Runs after success or failure, so both the refresh and load-more indicators stop
            // whichever one started the request. The empty view replaces the list whenever the
            // adapter has no rows.
            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                smartteacher.finishLoadMore()
                smartteacher.finishRefresh()
                if (adapter!!.itemCount == 0) {
                    empty_view.visibility = View.VISIBLE
                    recycle_teacherlist.visibility = View.GONE
                } else {
                    empty_view.visibility = View.GONE
                    recycle_teacherlist.visibility = View.VISIBLE
                }
            }
        }, showdialog)
    }

    /**
     * Wires the RecyclerView to the shared teacherdata list and hooks pull-to-refresh and
     * load-more to getdata without a dialog.
     */
    fun init() {
        linearLayoutManager = LinearLayoutManager(baseContext)
        recycle_teacherlist.layoutManager = linearLayoutManager
        recycle_teacherlist.isNestedScrollingEnabled = false
        adapter = TeacherAdapter(baseContext, R.layout.item_teacher, teacherdata)
        recycle_teacherlist.adapter = adapter
        smartteacher.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts from page 1 so doWork clears the old rows, while load-more
                // keeps the current pager and appends.
                pager = 1
                getdata(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getdata(false)
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.bt_child_publish -> startActivity(Intent(baseContext, AddChildInfoActivity::class.java))
            // Type tab: clears course, distance and sort but keeps teacherType, then opens the
            // type popup. No request is sent here; the reload happens when the popup's DataEvent
            // reaches onMessageEvent.
            R.id.ll_t1 -> {
                tv_t1.setTextColor(resources.getColor(R.color.main))
                tv_t2.setTextColor(resources.getColor(R.color.black))
                tv_t3.setTextColor(resources.getColor(R.color.black))
                tv_t4.setTextColor(resources.getColor(R.color.black))
                CommonUtil.changeui2(baseContext, tv_t1, tv_t2, tv_t3, tv_t4, 1)
                tv_t3.text = "擅长课程"
                tv_t4.text = "距离"
                goodAtId = ""
                sort = ""
                startDistance = ""
                endDistance = ""
                popu = SimpleCustomteaPop(baseContext, tv_t1.text.toString())
                popu!!.anchorView(ll_t1).gravity(Gravity.BOTTOM)
                        .showAnim(SlideBottomEnter())
                        .autoDismissDelay(10)
                        .dismissAnim(SlideBottomExit())
                        .dimEnabled(true)
                        .show()
            }
            // Sort tab: clears every other filter, sets sort to "3" and reloads page 1 at once
            // without a popup.
            R.id.ll_t2 -> {
                tv_t1.setTextColor(resources.getColor(R.color.black))
                tv_t2.setTextColor(resources.getColor(R.color.main))
                tv_t3.setTextColor(resources.getColor(R.color.black))
                tv_t4.setTextColor(resources.getColor(R.color.black))
                CommonUtil.changeui2(baseContext, tv_t1, tv_t2, tv_t3, tv_t4, 2)
                tv_t1.text = "老师类型"
                tv_t4.text = "距离"
                tv_t3.text = "擅长课程"
                teacherType = ""
                goodAtId = ""
                startDistance = ""
                endDistance = ""
                sort = "3"
                pager = 1
                getdata(false)
            }
            // Course tab: clears type, distance and sort but keeps goodAtId, then loads the course
            // options from family_list and shows them in a list popup under ll_line.
            R.id.ll_t3 -> {
                tv_t1.text = "老师类型"
                tv_t4.text = "距离"
                startDistance = ""
                endDistance = ""
                teacherType = ""
                sort = ""
                tv_t1.setTextColor(resources.getColor(R.color.black))
                tv_t2.setTextColor(resources.getColor(R.color.black))
                tv_t3.setTextColor(resources.getColor(R.color.main))
                tv_t4.setTextColor(resources.getColor(R.color.black))
                CommonUtil.changeui2(baseContext, tv_t1, tv_t2, tv_t3, tv_t4, 3)
                // This replaces mRequest, but getdata builds a fresh request, so the later list
                // call isn't affected.
                mRequest = NoHttp.createStringRequest(HttpIp.family_list, HttpIp.POST)
                getRequest(object : CustomHttpListener<TypeM>(baseContext, true, TypeM::class.java) {
                    override fun doWork(data: TypeM, code: String) {
                        if ("100" == data.code) {
                            PopupWindowUtils.populist(baseContext, data.data, ll_line, tv_t3.text.toString(), object : PopupWindowUtils.PopupWindowCall3Back {
                                override fun doWork(id: String?, name: String?, type: String?) {
                                    tv_t3.text = name
                                    // The callback's id value is used as goodAtId. A null
                                    // value throws here.
                                    goodAtId = id!!
                                    // Resetting to page 1 makes the reload replace the list
                                    // instead of appending to rows from the old filter.
                                    pager = 1
                                    getdata(false)
                                }
                            })
                        }
                    }
                }, true)
            }
            // Distance tab: clears type, course and sort, keeps the current distance range and
            // opens the distance popup. The chosen range arrives as a DataEvent.
            R.id.ll_t4 -> {
                tv_t1.setTextColor(resources.getColor(R.color.black))
                tv_t2.setTextColor(resources.getColor(R.color.black))
                tv_t3.setTextColor(resources.getColor(R.color.black))
                tv_t4.setTextColor(resources.getColor(R.color.main))
                CommonUtil.changeui2(baseContext, tv_t1, tv_t2, tv_t3, tv_t4, 4)
                tv_t1.text = "老师类型"
                tv_t3.text = "擅长课程"
                goodAtId = ""
                teacherType = ""
                sort = ""
                popudis = SimpleCustomdisPop(baseContext, tv_t4.text.toString())
                popudis!!.anchorView(ll_t1).gravity(Gravity.BOTTOM)
                        .showAnim(SlideBottomEnter())
                        .autoDismissDelay(10)
                        .dismissAnim(SlideBottomExit())
                        .dimEnabled(true)
                        .show()
            }
        }
    }

    /**
     * Fetches the user's child info under a cache key that includes the stored token, so each
     * token has its own cache entry. If the returned child name is empty, the user is sent to
     * AddChildInfoActivity.
     */
    fun getMyChildMess() {
        mRequest = NoHttp.createStringRequest(HttpIp.children, HttpIp.POST)
        mRequest.setCacheKey("http://api.example/app/user/my/children" + PreferencesUtils.getString(this, "token"))
        mRequest.cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        getRequest(object : CustomHttpListener<ChildGroupM>(this, true, ChildGroupM::class.java) {
            override fun doWork(data: ChildGroupM, code: String) {
                if ("100" == data.code) {
                    val childrenBean = data.data
                    if (TextUtils.isEmpty(childrenBean.childrenName)) {
                        startActivity(Intent(baseContext, AddChildInfoActivity::class.java))
                    }
                }
            }
        }, true)
    }

    /**
     * Handles popup choices posted on EventBus, with data2 tagging which popup sent the event. For
     * type, data3 is the label and data1 the teacherType; for distance, data1 is the label and
     * data3 and data4 are the start and end distance. Events with any other tag are ignored.
     */
    @Subscribe
    fun onMessageEvent(event: DataEvent) {
        if ("老师列表" == event.data2) {
            tv_t1.text = event.data3
            teacherType = event.data1
            pager = 1
            getdata(false)
        } else if ("老师列表距离" == event.data2) {
            tv_t4.text = event.data1
            startDistance = event.data3
            endDistance = event.data4
            pager = 1
            getdata(false)
        }
    }

    init {
        teacherdata = ArrayList()
    }
}
