/*
 * Loads one child's profile by the "id" intent extra, fills the detail views from the response,
 * and drives the main button from the intent's "type" and "applyStatus" extras. onCreate calls
 * init to label the button and set up the record grid, clears Params.CHILD_ID, then calls getdata.
 * A successful response stores userId, childrenId, nickName and callphonr, which onClick later
 * uses for chat, the DuDaosuggestActivity launch and dialling. A claim click calls update_apply,
 * which posts an EventBus event and relabels the button so later clicks open RecordActivity.
 */
package com.md.yleducationuser

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.md.adapter.JiLuAdapter
import com.md.base.BaseActivity
import com.md.model.ChildGroupM
import com.md.model.CommentModel
import com.md.model.TchildInfom
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.md.utils.CommonUtil
import com.md.utils.GlideUtils
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import io.rong.imkit.RongIM

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus

class ChildInfoActivity : BaseActivity() {
    /**
     * Set only when the response carries a non-empty mobile; while it stays empty the call click
     * does nothing.
     */
    var callphonr = ""
    /**
     * userId, nickName and childrenId stay empty until getdata succeeds, so a click before then
     * passes empty strings on.
     */
    var userId = ""
    var nickName = ""
    var childrenId = ""
    var currentGrade = ""
    var userName = ""
    /**
     * Backing list handed to JiLuAdapter; cleared and refilled on each successful load.
     */
    var jiludata = java.util.ArrayList<ChildGroupM.DataBean.LtsBean>()
    private var jladapter: JiLuAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_child_info)
        changeTitle("孩子详情")
        init()
        Params.CHILD_ID = ""
        getdata(true)
    }

    fun init() {
        // Type "1" and "2" are handled; any other value keeps the layout's own button text.
        // onClick branches on the same extras, so the two must stay in step.
        when (intent.getStringExtra("type")) {
            "1" -> findViewById<Button>(R.id.bt_zixun).text = "立即咨询"
            "2" -> if ("1" == intent.getStringExtra("applyStatus")) {
                findViewById<Button>(R.id.bt_zixun).text = "确认认领"
            } else {
                findViewById<Button>(R.id.bt_zixun).text = "添加记录"
            }
        }
        // Three columns; nested scrolling is turned off so the list scrolls with its parent
        // instead of on its own.
        gridLayoutManager = GridLayoutManager(baseContext, 3)
        findViewById<RecyclerView>(R.id.rc_jilu).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.rc_jilu).isNestedScrollingEnabled = false
    }

    private fun getdata(loading: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.childreninfo, HttpIp.POST)
        mRequest.add("childrenId", intent.getStringExtra("id"))
        // Cache key is a fixed prefix plus the child id, so each child gets its own cache entry;
        // this cache mode tries the network first and reads the cache only when the request fails.
        mRequest.cacheKey = "http://app.example/app/children/common/info" +
                "uid=" + intent.getStringExtra("id")
        mRequest.cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        getRequest(object : CustomHttpListener<TchildInfom>(baseContext, true, TchildInfom::class.java) {
            override fun doWork(data: TchildInfom, code: String) {
                // Only code "100" updates the screen; any other code leaves the views as laid out.
                if ("100" == data.code) {
                    GlideUtils.loadImgchild(data.data.childrenHead,
                            findViewById<RoundedImageView>(R.id.img_child))
                    findViewById<TextView>(R.id.tv_child_name).text = data.data.childrenName
                    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    // Birthday must match the pattern exactly: "2015-06-01 00:00:00" parses, while
                    // "2015-06-01" makes parse throw ParseException.
                    val birthdays = format.parse(data.data!!.birthday)
                    userId = data.data.userId
                    childrenId = data.data.childrenId
                    nickName = data.data.nickName
                    findViewById<TextView>(R.id.tv_child_nianling).text = CommonUtil.getAgeByBirths(birthdays)
                    // "0" shows the female icon; any other value, null included, shows the male
                    // icon.
                    if ("0" == data.data.sex) {
                        findViewById<ImageView>(R.id.img_csex).setImageResource(R.drawable.icon_female)
                    } else {
                        findViewById<ImageView>(R.id.img_csex).setImageResource(R.drawable.icon_man)
                    }
                    // The VIP icon is only ever shown here, never hidden again.
                    if ("1" == data.data.vip) {
                        findViewById<ImageView>(R.id.img_cvip).visibility = View.VISIBLE
                    }
                    if (!TextUtils.isEmpty(data.data.mobile)) {
                        callphonr = data.data.mobile
                        findViewById<ImageView>(R.id.img_call).visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tv_childjianjie).text = data.data.childrenInfo
                    findViewById<TextView>(R.id.tv_childkechengjj).text = "家教：" + data.data.familyEducation
                    findViewById<TextView>(R.id.tv_childkechengyz).text = "影子老师：" + data.data.shadowTeacher
                    findViewById<TextView>(R.id.tv_childadd).text = data.data.areaName
                    findViewById<TextView>(R.id.tv_childjiazhang).text = "家长：" + data.data.nickName
                    // The supervision block and record list depend on getTctn() being "1"; supVip
                    // then decides whether ll_dudao is shown.
                    if ("1" == data.data.getTctn()) {
                        if ("1" == data.data.supVip) {
                            findViewById<LinearLayout>(R.id.ll_dudao).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ll_dudao).visibility = View.GONE
                        }

                        currentGrade = data.data.currentGrade
                        userName = data.data.childrenName
                        // A null or empty lts leaves ll_richang as in the layout and sets no
                        // adapter.
                        if (data.data.lts != null && data.data.lts.size > 0) {
                            findViewById<LinearLayout>(R.id.ll_richang).visibility = View.VISIBLE
                            jiludata.clear()
                            jiludata.addAll(data.data.lts)
                            jladapter = JiLuAdapter(baseContext, R.layout.item_jilu, jiludata, currentGrade, userName)
                            findViewById<RecyclerView>(R.id.rc_jilu).adapter = jladapter
                        }
                    }
                    // Params.kechengdata is shared static state, replaced with lcs on every
                    // successful load.
                    Params.kechengdata.clear()
                    Params.kechengdata.addAll(data.data.lcs)
                    // Hides the button when the stored "childrenId" preference equals this child's
                    // id.
                    if (PreferencesUtils.getString(baseContext, "childrenId") == data.data!!.childrenId) {
                        findViewById<Button>(R.id.bt_zixun).visibility = View.GONE
                    }
                }
            }
        }, loading)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.getId()) {
            R.id.tv_dudaojianyi -> StartActivity(DuDaosuggestActivity::class.java, childrenId, userId)
            R.id.bt_zixun -> {
                // For type "2" with applyStatus "1", the button text decides the action: after a
                // successful claim update_apply relabels the button, so the next click opens
                // RecordActivity rather than claiming again.
                when (intent.getStringExtra("type")) {
                    "1" -> RongIM.getInstance().startPrivateChat(baseContext, userId, nickName)
                    "2" -> if ("1" == intent.getStringExtra("applyStatus")) {
                        if ("确认认领" == findViewById<Button>(R.id.bt_zixun).text.toString()) {
                            update_apply()
                        } else {
                            StartActivity(RecordActivity::class.java, intent.getStringExtra("id"))
                        }
                    } else {
                        StartActivity(RecordActivity::class.java, intent.getStringExtra("id"))
                    }
                }
            }
            R.id.ll_call -> if (!TextUtils.isEmpty(callphonr)) {
                // This local intent shadows the activity's own intent property inside the block.
                val intent = Intent()
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                intent.action = Intent.ACTION_DIAL
                intent.data = Uri.parse("tel:" + callphonr)
                startActivity(intent)
            }
        }
    }

    /**
     * Marks the application as claimed by sending applyStatus "2" for the applyTeacherId taken
     * from the "appid" extra.
     */
    fun update_apply() {
        mRequest = NoHttp.createStringRequest(HttpIp.update_apply, HttpIp.POST)
        mRequest.add("applyStatus", "2")
        mRequest.add("applyTeacherId", intent.getStringExtra("appid"))
        getRequest(object : CustomHttpListener<CommentModel>(baseContext, true, CommentModel::class.java) {
            override fun doWork(dataq: CommentModel, code: String) {
                if ("100" == dataq.code) {
                   // Posts a plain String on the default EventBus, so only subscribers to String
                   // events receive it, before the toast and relabel.
                   EventBus.getDefault().post("认领成功")
                    showtoa("认领成功")
                    findViewById<Button>(R.id.bt_zixun).text = "添加记录"
                }

            }
        }, true)
    }
}
