/*
 * Shows a teacher's home screen with three lists: courses, students in a five-column grid, and a
 * weekly schedule that has one tab per weekday. On view creation the fragment registers for
 * EventBus, builds the tabs and lists, loads the course and student info, and may show a
 * certification popup. A schedule request runs on resume, on tab selection and on pull-to-refresh,
 * always for the day held in tabposition. Both requests read the network first and fall back to
 * the cache only when it fails.
 */
package com.md.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.md.adapter.CoursebuyAdapter
import com.md.adapter.KeBiaoAdapter
import com.md.adapter.XueYuanAdapter
import com.md.base.BaseFragment
import com.md.model.ChildGroupM
import com.md.model.WeekM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PopupWindowRenZheng
import com.md.utils.PreferencesUtils
import com.md.yleducationuser.CertificationActivity
import com.md.yleducationuser.EditKeBiaoActivity
import com.md.yleducationuser.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class F3_teacherFragment : BaseFragment() {

    /**
     * Rebuilt on every successful info load; kbadapter, by contrast, is created once in init.
     */
    private var adapter: CoursebuyAdapter? = null
    private var kbadapter: KeBiaoAdapter? = null
    private var xyadapter: XueYuanAdapter? = null

    /**
     * One-based day of the week: tab index 0 gives 1, and 5 gives 6. It starts at 1 to match the
     * first tab.
     */
    var tabposition = 1
    /**
     * Refilled in place so that kbadapter, which holds this same list, sees the new rows.
     */
    var kbdata = ArrayList<WeekM.DataBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment3_teacher, container, false)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        //判断当前fragment可见状态
        if (view != null) {
            // Before the view exists nothing changes; afterwards the root view is hidden outright
            // while the menu is not visible.
            if (menuVisible) {
                view!!.visibility = View.VISIBLE
            } else {
                view!!.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Checked so that a recreated view does not register the same instance twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // init must run first, because getkebiao's callback dereferences kbadapter.
        init()
        getinfo()
        // Only the stored values "0" or "-1" bring up the popup, and its callback opens the
        // certification screen.
        if ("0" == PreferencesUtils.getString(activity, "pass") || "-1" == PreferencesUtils.getString(activity, "pass")) {
            PopupWindowRenZheng.getInstance().getShareDialog(activity, object : PopupWindowRenZheng.PopupYearWindowCallBack {
                override fun doWork() {
                    StartActivity(CertificationActivity::class.java)
                }
            })
        }
    }

    //获取课表
    private fun getkebiao(week: Int, showHud: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.course_plan_data, HttpIp.POST)
        mRequest.add("userId", PreferencesUtils.getString(activity, "userId"))
        mRequest.add("week", week)
        // The key includes userId and week, so each day is cached separately; for example, userId
        // "7" with week 3 ends in "73".
        mRequest.setCacheKey("http://app.example/app/teacher/detalis" + PreferencesUtils.getString(activity, "userId") + week)
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<WeekM>(activity, true, WeekM::class.java) {
            override fun doWork(data: WeekM, code: String) {
                // Any other code leaves the previous day's rows showing.
                if ("100" == data.code) {
                    kbdata.clear()
                    kbdata.addAll(data.data)
                    kbadapter!!.notifyDataSetChanged()
                }
            }
        }, showHud)
    }

    private fun getinfo() {
        mRequest = NoHttp.createStringRequest(HttpIp.teacherd, HttpIp.POST)
        // Keyed by the stored token rather than userId.
        mRequest.setCacheKey("http://app.example/app/teacher/detalis" + PreferencesUtils.getString(activity, "token"))
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<ChildGroupM>(activity, true, ChildGroupM::class.java) {
            override fun doWork(data: ChildGroupM, code: String) {
                if ("100" == data.code) {
                    // A null list leaves any earlier adapter and rows in place.
                    if (data.data.coures != null) {
                        adapter = CoursebuyAdapter(activity, R.layout.item_customcenter, data.data.coures)
                        view!!.findViewById<RecyclerView>(R.id.recycle_list).adapter = adapter
                    }
                    if (data.data.childrens != null) {
                        xyadapter = XueYuanAdapter(activity, R.layout.item_xueyuan, data.data.childrens)
                        view!!.findViewById<RecyclerView>(R.id.recycle_xueyuan).adapter = xyadapter
                    }

                }
            }

            // Ends the pull-to-refresh animation whatever the result; the safe call covers a reply
            // that arrives after the view is gone.
            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishRefresh()
            }
        }, true)
    }

    /**
     * Requires the view to exist already, because every lookup uses view!!.
     */
    fun init() {
        //周一，     1
        //周二：     2
        //周三：     3
        //周四：     4
        //周五：     5
        //周六：     6
        view!!.findViewById<TabLayout>(R.id.tablayout_kb).addTab(view!!.findViewById<TabLayout>(R.id.tablayout_kb).newTab().setText("周一"))
        view!!.findViewById<TabLayout>(R.id.tablayout_kb).addTab(view!!.findViewById<TabLayout>(R.id.tablayout_kb).newTab().setText("周二"))
        view!!.findViewById<TabLayout>(R.id.tablayout_kb).addTab(view!!.findViewById<TabLayout>(R.id.tablayout_kb).newTab().setText("周三"))
        view!!.findViewById<TabLayout>(R.id.tablayout_kb).addTab(view!!.findViewById<TabLayout>(R.id.tablayout_kb).newTab().setText("周四"))
        view!!.findViewById<TabLayout>(R.id.tablayout_kb).addTab(view!!.findViewById<TabLayout>(R.id.tablayout_kb).newTab().setText("周五"))
        view!!.findViewById<TabLayout>(R.id.tablayout_kb).addTab(view!!.findViewById<TabLayout>(R.id.tablayout_kb).newTab().setText("周六"))
        // The listener is attached after the tabs, and TabLayout auto-selects the first tab it
        // adds, so building the tabs fires no request; the first schedule load comes from
        // onResume.
        view!!.findViewById<TabLayout>(R.id.tablayout_kb).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Stored before the request, so refresh, resume and the edit button use the newly
                // chosen day.
                tabposition = tab!!.position + 1
                getkebiao(tab!!.position + 1, true)
            }

            // Tapping the current tab again does not reload.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })

        // Five columns for the student grid; the two linear managers serve the course list and the
        // schedule.
        gridLayoutManager = GridLayoutManager(activity, 5)
        linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager2 = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recycle_xueyuan).layoutManager = gridLayoutManager
        // Nested scrolling is turned off on both lists.
        view!!.findViewById<RecyclerView>(R.id.recycle_xueyuan).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.recycle_list).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.recycle_list).layoutManager = linearLayoutManager

        view!!.findViewById<RecyclerView>(R.id.recycle_kebiao).layoutManager = linearLayoutManager2
        // Wraps kbdata itself rather than a copy of it.
        kbadapter = KeBiaoAdapter(activity, R.layout.item_kebiao, kbdata)
        view!!.findViewById<RecyclerView>(R.id.recycle_kebiao).adapter = kbadapter
        // Pull-down refresh only; there is no paging.
        view!!.findViewById<SmartRefreshLayout>(R.id.smart).setEnableLoadMore(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The schedule request passes false, so no HUD is shown; only getinfo's onFinally
                // stops the refresh indicator.
                getkebiao(tabposition, false)
                getinfo()
            }
        })
        view!!.findViewById<TextView>(R.id.tv_bianji).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Opens the editor for the day currently selected.
                StartActivity(EditKeBiaoActivity::class.java, tabposition)
            }

        })
    }

    @Subscribe
    fun onMessageEvent(s: String) {
        // Only this exact string triggers a reload of course and student info; other String events
        // are ignored.
        if ("认领成功" == s) {
            getinfo()
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloads the current day on every resume, so the schedule is fetched when the fragment is
        // first shown and again after returning from the editor.
        getkebiao(tabposition, false)
    }
}
