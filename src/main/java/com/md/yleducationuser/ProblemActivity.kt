/*
 * Shows the list of items for one intervention: it posts the userInterveneId from the launching
 * intent, parses the interveneInfo JSON array out of the response and fills the list behind the
 * adapter. onCreate must call init() before the first getdata(true), because the response
 * callbacks dereference the adapter with !!. Pull-to-refresh and load-more both rerun the same
 * request, and each success clears and rebuilds the list, so either gesture simply reloads it.
 * onFinally then ends both gesture animations and switches between the empty view and the list.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.md.adapter.ProblemAdapter
import com.md.base.BaseActivity
import com.md.model.CommentModel
import com.md.model.MessageList
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_problem.*
import org.json.JSONArray
import org.json.JSONObject

class ProblemActivity : BaseActivity() {
        var interveneType: ArrayList<MessageList.DataBean> = ArrayList()
        var interveneTypeId:String = ""
    var jianyidata: ArrayList<MessageList.DataBean> = ArrayList()
    private var adapter: ProblemAdapter? = null
    private var typeid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_problem)
        changeTitle("详情")
        init()
        getdata(true)
    }

    /**
     * isshow is passed straight to getRequest; the first load passes true and gesture reloads pass
     * false.
     */
    private fun getdata(isshow:Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.shadowinfo, HttpIp.POST)
        mRequest.add("userInterveneId", intent.getStringExtra("userInterveneId"))
        getRequest(object : CustomHttpListener<CommentModel>(baseContext, true, CommentModel::class.java) {
            override fun doWork(data: CommentModel, code: String) {

                if ("100" == data.code) {

                    val dataBean = data.data
                    val interveneInfo = dataBean.interveneInfo
                    // interveneInfo arrives as a JSON string; JSONArray throws if it is not a
                    // valid array, and getString below throws if an element lacks title or
                    // content.
                    val jsonArray = JSONArray(interveneInfo)
                    val len = jsonArray.length()
                    // Clearing first keeps a reload from appending a second copy of the rows.
                    jianyidata.clear()
                    for (i in 0 until len){
                        val obj = jsonArray.getJSONObject(i)
                        // Every row gets the same id, taken from the intent extra "id" rather than
                        // from the JSON element.
                        jianyidata.add(MessageList.DataBean(obj.getString("title"),obj.getString("content"),intent.getStringExtra("id")))
                    }
                    adapter!!.notifyDataSetChanged()
                    pager++
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                smart.finishLoadMore()
                smart.finishRefresh()
                // The empty view appears whenever the adapter has no rows, for example when the
                // first response's code is not "100".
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

    fun init(){


        linearLayoutManager = LinearLayoutManager(baseContext)
        recycle_list.layoutManager = linearLayoutManager
        recycle_list.isNestedScrollingEnabled = false
        adapter = ProblemAdapter(baseContext, R.layout.item_shuoming, jianyidata)
        recycle_list.adapter = adapter
        // Both gestures run the same request with isshow false.
        smart.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getdata(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getdata(false)
            }
        })
    }
}
