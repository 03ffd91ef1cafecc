/*
 * Lists the user's teachers in a RecyclerView with pull-to-refresh, and opens AddTeacherActivity
 * from the right title button. onCreate builds the adapter in init before registering with
 * EventBus and sending the first request, so the adapter is ready when the response arrives.
 * getdata posts without parameters and, on code "100", replaces teacherdata, which the adapter
 * shares, with the full response. A String event "添加老师成功" triggers the same reload.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.md.adapter.MyTeacherAdapter
import com.md.base.BaseActivity
import com.md.model.TeacherList
import com.md.model.UserIndex
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_my_teacher.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class MyTeacherActivity : BaseActivity() {
    /**
     * The adapter holds this same instance, so it is cleared and refilled rather than replaced.
     */
    var teacherdata: ArrayList<UserIndex.DataBean.LtsBean> = ArrayList()

    private var adapter: MyTeacherAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_teacher)
        changeTitle("我的老师","添加")
        init()
        EventBus.getDefault().register(this)
        // The first load passes true and later reloads pass false as the second argument to
        // getRequest.
        getdata(true)
        tv_right_title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                StartActivity(AddTeacherActivity::class.java)
            }
        })
    }

    private fun getdata(b:Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.my_teacher, HttpIp.POST)
        getRequest(object : CustomHttpListener<TeacherList>(baseContext, true, TeacherList::class.java) {
            override fun doWork(data: TeacherList, code: String) {
                if ("100" == data.code) {
                    // The request carries no page number, so each successful response replaces the
                    // whole list.
                    teacherdata.clear()
                    teacherdata.addAll(data.data)
                    adapter!!.notifyDataSetChanged()
                    pager++
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                smart.finishLoadMore()
                smart.finishRefresh()
                // The empty view is swapped in whenever no teachers are held, including after a
                // failed first load.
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

        linearLayoutManager = LinearLayoutManager(baseContext)
        recycle_list.setLayoutManager(linearLayoutManager)
        // Nested scrolling is turned off so the list does not dispatch nested scroll events to its
        // parent layout.
        recycle_list.setNestedScrollingEnabled(false)
        adapter = MyTeacherAdapter(baseContext, R.layout.item_myteacher, teacherdata)
        recycle_list.setAdapter(adapter)
        smart.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager=1
                getdata(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getdata(false)
            }
        })
    }

    /**
     * This handler takes plain String events, and only that exact text triggers a reload.
     */
    @Subscribe
    fun onMessageEvent(s: String){
        if ("添加老师成功" == s) {
            pager = 1
            getdata(false)
        }
    }
}
