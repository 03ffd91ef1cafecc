/*
 * Shows the group-buy screen for one course, whose id comes from the launching intent. Each resume
 * or pull-to-refresh posts that id to the assemble list endpoint. From the reply it pulls out the
 * first group the user leads and shows it in its own panel, with member avatars and a countdown to
 * 24 hours after that group's creation time. The remaining groups feed the RecyclerView adapter,
 * which shares the locadata list. A Handler redraws the list every second until the activity is
 * destroyed.
 */
package com.md.yleducationuser

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.md.adapter.GroupBookAdapter
import com.md.base.BaseActivity
import com.md.model.MessageList
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.md.utils.GlideUtils
import com.md.utils.PopupShareUtils
import com.md.utils.TimeCountpintuan
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yolanda.nohttp.NoHttp
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class GroupBookingActivity : BaseActivity() {
    private var adapter: GroupBookAdapter? = null
    private var time: TimeCountpintuan? = null
    var locadata: ArrayList<MessageList.DataBean> = ArrayList()
    var mydata: ArrayList<MessageList.DataBean> = ArrayList()
    var assembleId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_booking)

        changeTitle("拼团")
        init()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the first one after onCreate, so onCreate needs no
        // load of its own.
        getdata(true)
    }

    /**
     * The flag is passed straight through to getRequest: it is true when called from onResume and
     * false from pull-to-refresh.
     */
    private fun getdata(b:Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.assemble_list, HttpIp.POST)
        mRequest.add("courseId",intent.getStringExtra("id"))
        getRequest(object : CustomHttpListener<MessageList>(baseContext, true, MessageList::class.java) {
            override fun doWork(data: MessageList, code: String) {
                // Only code "100" rebuilds the lists; any other reply leaves the previous data on
                // screen.
                if ("100" == data.code) {

                    locadata.clear()
                    mydata.clear()
                    // Stops the previous countdown before a new one replaces it, so two timers
                    // never write to the same TextView.
                    if (time!=null){
                        time!!.cancel()
                    }

                    locadata.addAll(data.data)

                    // Moves only the first item whose leadered is "1" into mydata. The break is
                    // needed because removing an element while iterating by index would shift the
                    // later indices.
                    for (i in locadata.indices) {
                        if ("1"==locadata!![i].leadered){
                            mydata.add(locadata!![i])
                            locadata.removeAt(i)
                            break
                        }
                    }

                    if (mydata.size>0){
                        locadata.remove(mydata!![0])
                        assembleId = mydata!![0].assembleId
                        findViewById<LinearLayout>(R.id.ll_mytuan).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_head).removeAllViews()
                        val avatar1 = mydata!![0].avatar
                        // Avatars arrive as one comma-separated string, and each piece gets its
                        // own inflated head view. For example, "a,b,c" gives three views, while an
                        // empty string still gives one view with an empty URL.
                        var list = avatar1.split(",")
                        for (i in list.indices) {
                            val inflate = View.inflate(baseContext, R.layout.item_headimg, null)
                            val head = inflate.findViewById<RoundedImageView>(R.id.img_pthead)
                            GlideUtils.loadCHead(list[i],head)

                            findViewById<LinearLayout>(R.id.ll_head).addView(inflate)
                        }

                        val formatter =  SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        // The deadline is createTime plus one day. If the group was created 10
                        // hours ago, millisLeft is about 14 h, or 50,400,000 ms.
                        val date = formatter.parse(timePlusOneDay(mydata!![0].createTime))

                        val millisLeft = date.time - System.currentTimeMillis()


                        // The countdown ticks every 1000 ms and writes into tv_rockontime.
                        time = TimeCountpintuan(millisLeft,1000,findViewById<TextView>(R.id.tv_rockontime),baseContext)

                        time!!.start()


                    }else{
                        findViewById<LinearLayout>(R.id.ll_mytuan).visibility = View.GONE
                    }

                    if (locadata.size>0){
                        //可参与
                        findViewById<TextView>(R.id.tv_kecanyu).visibility=View.VISIBLE
                    }else{
                        findViewById<TextView>(R.id.tv_kecanyu).visibility=View.GONE
                    }




                    // The adapter holds locadata itself, so refilling that list and notifying is
                    // enough and no new adapter is needed.
                    adapter!!.notifyDataSetChanged()
                    // Starts the once-per-second redraw loop that xunhun keeps alive.
                    handler.sendEmptyMessageDelayed(0,1000)
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                findViewById<SmartRefreshLayout>(R.id.smart).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()

                // The empty view is shown only when the joinable list and the user's own group are
                // both empty.
                if (adapter!!.itemCount == 0 && mydata.size==0) {
                    findViewById<LinearLayout>(R.id.empty_view).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycle_list).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycle_list).visibility = View.VISIBLE
                }
            }
        },b)
    }

    /**
     * This Handler is created while the activity is being constructed, so it is bound to the main
     * looper and its messages run on the UI thread.
     */
    internal var handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            xunhun()

        }
    }
    /**
     * Redraws the list and schedules itself again in one second. Removing any pending message 0
     * first means a second start from getdata does not end up as two parallel loops.
     */
    fun xunhun(){

        adapter!!.notifyDataSetChanged()
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0,1000)
    }
    fun init() {

        // Copies the course extras into the shared Params fields, so code outside this intent can
        // read them.
        Params.img = intent.getStringExtra("img")
        Params.name = intent.getStringExtra("name")
        Params.content = intent.getStringExtra("content")
        Params.price = intent.getStringExtra("price")
        Params.id = intent.getStringExtra("id")

        linearLayoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.recycle_list).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recycle_list).isNestedScrollingEnabled = false
        adapter = GroupBookAdapter(baseContext, R.layout.item_pintuan , locadata)
        findViewById<RecyclerView>(R.id.recycle_list).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.smart).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener {
            getdata(false)
        }

        findViewById<Button>(R.id.bt_addpintuan).setOnClickListener {
            // Forwards the same course extras to the purchase screen with type "2".
            startActivity(Intent(baseContext, BuycourseActivity::class.java)
                    .putExtra("img",intent.getStringExtra("img"))
                    .putExtra("name",intent.getStringExtra("name"))
                    .putExtra("content",intent.getStringExtra("content"))
                    .putExtra("price",intent.getStringExtra("price"))
                    .putExtra("id",intent.getStringExtra("id"))
                    .putExtra("type","2")
            )

        }

        findViewById<TextView>(R.id.tv_pintuanshare).setOnClickListener {

            // assembleId stays "" until a group led by the user has been loaded.
            PopupShareUtils.showshare(baseContext,assembleId,"",1,"","")

        }

    }

    override fun onDestroy() {
        // Stops both the redraw loop and the countdown, so neither keeps touching views after the
        // activity is gone.
        handler.removeMessages(0)
        time?.cancel()
        super.onDestroy()
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" time, adds 86,400 seconds and formats the result the same
     * way. Calendar carries day, month and year over, so 23:30:00 becomes 23:30:00 on the next
     * day. If parsing fails, it returns "".
     */
    fun timePlusOneDay(otime: String): String {

        var endTime=""
        try{
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val dateNow:Date = formatter.parse(otime)
            val calendar = Calendar.getInstance()
            calendar.time=dateNow
            calendar.add(Calendar.SECOND, 60*60*24)
            endTime = formatter.format(calendar.time)
        } catch (  e:Exception) {
            endTime = ""
        }
        return endTime
    }

}
