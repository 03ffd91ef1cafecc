/*
 * Shows a template's detail items in a pull-to-refresh list and, in study mode, a row of course
 * tabs. onCreate builds the list, stores the tool detail id in the shared Params object and loads
 * the template, preferring the network and falling back to cache. Tab selection writes the chosen
 * course id into Params.curriculumId. The supplementary button reads that id in study mode and
 * otherwise forwards this screen's own curriculumId extra.
 */
package com.md.yleducationuser

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.md.adapter.RecordAdapter
import com.md.base.BaseActivity
import com.md.model.TemplatedM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode
import kotlinx.android.synthetic.main.activity_add_record.*
import org.json.JSONObject

class AddRecordActivity : BaseActivity() {
    /**
     * Created in init; the response callback dereferences it with !!, so init must run before
     * getdata.
     */
    private var adapter: RecordAdapter? = null
    /**
     * Backing list shared with the adapter; it is updated in place so notifyDataSetChanged shows
     * the new items.
     */
    var redata = ArrayList<TemplatedM.DataBean.DetailsBean>()
    var title = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_record)
        changeTitle(intent.getStringExtra("title"))
        init()
        // Stored in the process-wide Params so other screens can read it.
        Params.toolDetailsId = intent.getStringExtra("toolDetailsId")
        getdata(true)
        bt_xqshuoming.setOnClickListener {
            startActivity(Intent(baseContext, AddSupplementaryActivity::class.java).putExtra("toolDetailsId", intent.getStringExtra("toolDetailsId")).putExtra("curriculumId", if ("1" == Params.Study) Params.curriculumId else intent.getStringExtra("curriculumId")).putExtra("childrenId", Params.CHILD_ID))
        }

    }

    /**
     * b goes to getRequest as its second argument: the first load passes true and pull-to-refresh
     * passes false.
     */
    private fun getdata(b: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.templateinfo,
                HttpIp.POST)
        mRequest.add("templatedId", intent.getStringExtra("templateDetailsId"))
        //设置缓存键值
        mRequest.setCacheKey("http://api.example/app/shadow/template/info" + "" + intent.getStringExtra("templateDetailsId"))
        //优先请求网络
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        // doWork replaces the items only on a "100" code, while onFinally stops the refresh
        // indicator.
        getRequest(object : CustomHttpListener<TemplatedM>(baseContext, true, TemplatedM::class.java) {
            override fun doWork(data: TemplatedM, code: String) {
                if ("100" == data.code) {
                    redata.clear()
                    redata.addAll(data.data.details)
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                smart.finishRefresh()
            }
        }, b)
    }


    fun init() {
        linearLayoutManager = LinearLayoutManager(baseContext)
        recycle_list.layoutManager = linearLayoutManager
        recycle_list.isNestedScrollingEnabled = false
        adapter = RecordAdapter(baseContext, R.layout.item_addrecord, redata)
        recycle_list.adapter = adapter
        // Load-more is off, so pull-to-refresh is the only way to call getdata again.
        smart.setEnableLoadMore(false)
        smart.setOnRefreshListener {
            getdata(false)

        }
        // In study mode one tab is added per course. The first course becomes the default
        // curriculumId because the listener is attached only after the tabs exist and does not
        // report the initial selection.
        if ("1" == Params.Study) {
            ll_templ.visibility = View.VISIBLE
            for (i in 0 until Params.kechengdata.size) {
                tablayout_xingwei.addTab(tablayout_xingwei.newTab().setText(Params.kechengdata[i].curriculumName))
            }
            Params.curriculumId = Params.kechengdata[0].curriculumId
        }
        tablayout_xingwei.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Tab positions index Params.kechengdata directly, since the tabs were added in that
            // list's order.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                Params.curriculumId = Params.kechengdata[tab!!.position].curriculumId
            }

        })


    }
}
