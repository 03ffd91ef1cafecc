/*
 * Lists the user's certificates, using MessageList as the response model and CerAdapter over
 * msgdata. Each fetch posts to the certificate-list endpoint without a page parameter. A success
 * code "100" replaces the whole of msgdata. After every request, successful or not, the spinners
 * stop and either the empty view or the list is shown, based on the adapter's item count. The
 * right title action opens AddCertificateActivity, and a String event on EventBus equal to a fixed
 * literal triggers a reload.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.md.adapter.CerAdapter
import com.md.base.BaseActivity
import com.md.model.MessageList
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_my_certificate_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * 我的证书
 */
class MyCertificateListActivity : BaseActivity() {
    private var adapter: CerAdapter?=null
    var msgdata:ArrayList<MessageList.DataBean> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_certificate_list)
        changeTitle("我的证书","添加")
        // The subscriber below takes a plain String event, so only String posts reach it.
        EventBus.getDefault().register(this)
        init()
        // Called after init because doWork and onFinally both dereference adapter with !!.
        getdata(true)

    }

    private fun getdata(isload: Boolean) {
        mRequest =  NoHttp.createStringRequest(HttpIp.certificate_list, HttpIp.POST);
        getRequest(object : CustomHttpListener<MessageList>(baseContext, true,MessageList::class.java ) {
            override fun doWork(data: MessageList, code: String) {
                if ("100" == data.code) {
                    // Clears on every success, so the list shows only the latest response and does
                    // not build up across calls.
                    msgdata.clear()
                    msgdata.addAll(data.data)
                    adapter!!.notifyDataSetChanged()
                    pager++
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                smart.finishLoadMore()
                smart.finishRefresh()
                // Done in onFinally so the empty state is also updated after a failed request;
                // when the adapter reports 0 items, the list is hidden and the empty view shown.
                if(adapter!!.itemCount==0){
                    empty_view.visibility = View.VISIBLE
                    recycle_list.visibility = View.GONE
                }else{
                    empty_view.visibility = View.GONE
                    recycle_list.visibility = View.VISIBLE
                }
            }
        }, isload)
    }
    fun init(){
        tv_right_title.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                StartActivity(AddCertificateActivity::class.java)
            }

        })
        linearLayoutManager = LinearLayoutManager(baseContext)
        recycle_list.layoutManager = linearLayoutManager
        adapter = CerAdapter(baseContext,R.layout.item_mycertificate,msgdata)
        recycle_list.adapter = adapter
        smart.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getdata(false)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getdata(false)
            }
        })


    }
    @Subscribe
    fun onMessageEvent(s: String) {
        if("添加证书"==s){
            pager = 1
            getdata(false)
        }

    }

}
