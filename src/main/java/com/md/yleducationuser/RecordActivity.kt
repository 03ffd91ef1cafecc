/*
 * Shows a record screen for one child as two lists: feeddd bound to leftdata and feedlist bound to
 * rightdata. onCreate stores the intent's id in Params.CHILD_ID, builds the adapters, registers
 * for EventBus events and then sends a POST to HttpIp.tool_total with that id. A response with
 * code "100" refills the shared Params.kechengdata and appends to both lists. It also marks the
 * first left entry checked and copies its study into Params.Study. Later DataEvents tagged "right"
 * swap the right list's contents.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.md.adapter.FeedRightAdapter
import com.md.adapter.FeedleftAdapter
import com.md.base.BaseActivity
import com.md.model.MessageList
import com.md.model.RecordM
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.yolanda.nohttp.NoHttp

import kotlinx.android.synthetic.main.activity_record.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RecordActivity : BaseActivity() {

    private var leftdadapter: FeedleftAdapter? = null
    private var rightadadapter: FeedRightAdapter? = null

    var leftdata: ArrayList<MessageList.DataBean> = ArrayList<MessageList.DataBean>()


    var rightdata: ArrayList<MessageList.DataBean> = ArrayList<MessageList.DataBean>()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record)
        changeTitle("记录")
        Params.CHILD_ID = intent.getStringExtra("id")
        init()
        EventBus.getDefault().register(this)
        // This must follow init(), because the response callback dereferences both adapters with
        // !!.
        getdata(true)
    }

    private fun getdata(b: Boolean) {

        mRequest=NoHttp.createStringRequest(HttpIp.tool_total, HttpIp.POST)
        mRequest.add("childrenId",intent.getStringExtra("id"))
        getRequest(object :CustomHttpListener<RecordM>(baseContext,true,RecordM::class.java){
            override fun doWork(data: RecordM, code: String) {
                if ("100"==data.code){
                    Params.kechengdata.clear()
                    Params.kechengdata.addAll(data.data.lcs)
                    // Both lists are appended to, not cleared, so a second load would repeat
                    // entries; only kechengdata is reset first.
                    leftdata.addAll(data.data.ls)
                    // the first left entry starts out selected
                    if (leftdata.size>0) {
                        Params.Study = leftdata[0].study
                        leftdata[0].check=1
                    }
                    rightdata.addAll(data.data.lds)
                    leftdadapter!!.notifyDataSetChanged()
                    rightadadapter!!.notifyDataSetChanged()
                }
            }
        },b)


    }

    fun init() {
        linearLayoutManager2 = LinearLayoutManager(baseContext)
        linearLayoutManager = LinearLayoutManager(baseContext)

        feeddd.layoutManager = linearLayoutManager
        feedlist.layoutManager = linearLayoutManager2

        // The adapters keep these same list objects, so changing leftdata or rightdata and then
        // notifying is how the views update.
        leftdadapter = FeedleftAdapter(baseContext, R.layout.item_feedleft, leftdata)
        rightadadapter = FeedRightAdapter(baseContext, R.layout.item_feedright, rightdata)
        feeddd.adapter = leftdadapter
        feedlist.adapter = rightadadapter

    }

    @Subscribe
    fun onMessageEvent(s: DataEvent) {
        // Any other data1 value is ignored; a match replaces the whole right list.
        if ("right" == s.data1) {
            rightdata.clear()
            rightdata.addAll(s.datas)
            rightadadapter!!.notifyDataSetChanged()
        }
    }
}
