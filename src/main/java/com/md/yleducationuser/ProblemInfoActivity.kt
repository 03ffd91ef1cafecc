/*
 * Lists the intervention messages for one tool detail and one child, filtered by a period chosen
 * from four tabs. The selected tab sets type, and getdata posts toolDetailsId, childrenId and
 * type, then replaces msgdata with the response's data list and refreshes the adapter. init() must
 * run before the first getdata(true) because the callbacks dereference the adapter with !!.
 * Refresh, load-more and tab changes all rerun the same request with the current type. onFinally
 * stops both gesture animations and shows the empty view when no rows remain.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.md.adapter.ProbleminfoAdapter
import com.md.base.BaseActivity
import com.md.model.MessageList
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PreferencesUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_problem_info.*
import org.json.JSONObject

class ProblemInfoActivity : BaseActivity() {
    var adapter: ProbleminfoAdapter? = null
    var msgdata: ArrayList<MessageList.DataBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_problem_info)
        changeTitle("问题干预")
        init()
        getdata(true)
    }

    fun init(){
        linearLayoutManager = LinearLayoutManager(baseContext)
        recycle_list.layoutManager = linearLayoutManager
        recycle_list.isNestedScrollingEnabled = false
        adapter = ProbleminfoAdapter(baseContext, R.layout.item_priinfo, msgdata)
        recycle_list.adapter = adapter
        smart.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getdata(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getdata(false)
            }
        })

        // TabLayout selects the first tab added, and the listener is attached only afterwards, so
        // building the tabs triggers no request; onCreate's getdata(true) performs the first load
        // with type "1".
        tablayout_kb.addTab(tablayout_kb.newTab().setText("今日"))
        tablayout_kb.addTab(tablayout_kb.newTab().setText("本周"))
        tablayout_kb.addTab(tablayout_kb.newTab().setText("本月"))
        tablayout_kb.addTab(tablayout_kb.newTab().setText("本学期"))
        tablayout_kb.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tapping the already selected tab does not reload.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Tab positions 0 to 3 map to type "1" to "4"; for example, choosing the third tab
            // (本月) sends type "3".
            override fun onTabSelected(tab: TabLayout.Tab?) {
                type = (tab!!.position + 1).toString()
                getdata(false)
            }

        })
    }
    /**
     * Holds the period sent as type; it starts at "1" to match the first tab, which is selected
     * when the screen opens.
     */
    var type:String = "1"
    private fun getdata(isshow:Boolean){
        mRequest = NoHttp.createStringRequest(HttpIp.intervene, HttpIp.POST)
        mRequest.add("toolDetailsId", intent.getStringExtra("id"))
        // The report's child goes to the server as childrenId; without one, the stored "cid".
        mRequest.add("childrenId", intent.getStringExtra("childrenId") ?: PreferencesUtils.getString(baseContext,"cid"))
        mRequest.add("type", type)
        getRequest(object : CustomHttpListener<MessageList>(baseContext, true, MessageList::class.java) {
            override fun doWork(data: MessageList, code: String) {
                if ("100" == data.code) {
                      // The list is replaced rather than appended, so repeated loads never
                      // duplicate rows; when code is not "100", the previous rows stay.
                      msgdata.clear()
                    msgdata.addAll(data.data)
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                smart.finishLoadMore()
                smart.finishRefresh()
                // Checked after each response, so an empty result for the chosen period hides the
                // list.
                if(adapter!!.itemCount == 0){
                    empty_view.visibility = View.VISIBLE
                    recycle_list.visibility = View.GONE
                }else{
                    empty_view.visibility = View.GONE
                    recycle_list.visibility = View.VISIBLE
                }
            }

        }, isshow)
    }
}
