/*
 * Shows a teacher's profile screen: it reads the teacher id from the launching intent, requests
 * the profile and one weekday's course plan over HTTP, and fills the views from the responses.
 * onCreate sets the layout, runs init to wire the certificate grid, the timetable list and six
 * weekday tabs, and only then starts the two requests, because the timetable callback dereferences
 * the adapter that init creates. kbdata is one list kept by the activity, given to KeBiaoAdapter
 * once and refilled in place on each timetable response. Choosing a tab reloads the timetable, and
 * onClick routes the call, comment or appointment, chat and rating buttons.
 */
package com.md.yleducationuser

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.hedgehog.ratingbar.RatingBar
import com.makeramen.roundedimageview.RoundedImageView
import com.md.adapter.CertifiAdapter
import com.md.adapter.KeBiaoAdapter
import com.md.base.BaseActivity
import com.md.model.TeacherInfoM
import com.md.model.WeekM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.md.utils.PopupWindowcallUtils
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import io.rong.imkit.RongIM

class TeacherInfoActivity : BaseActivity() {
    private var adapter: CertifiAdapter? = null
    /**
     * Created in init and dereferenced with !! in getweek's callback, so it has to exist before
     * any timetable response arrives.
     */
    private var kbadapter: KeBiaoAdapter? = null
    /**
     * The same list object is given to KeBiaoAdapter in init; getweek clears and refills it and
     * then notifies that adapter.
     */
    var kbdata = ArrayList<WeekM.DataBean>()
    /**
     * Stays empty until getData's response stores the teacher's number; the call button reads it
     * when tapped, not when the page loads.
     */
    var mobile = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_info)
        changeTitle("老师大厅")
        init()
        // Adding the first tab in init selects it before the listener is attached, so no request
        // fires for Monday; this explicit week-1 call fills the timetable at start.
        getData()
        getweek(1, false)
    }

    /**
     * week is a tab position plus one, so it runs from 1 for Monday to 6 for Saturday; b is passed
     * unchanged as getRequest's second argument.
     */
    private fun getweek(week: Int, b: Boolean) {
        mRequest = NoHttp.createStringRequest(
            HttpIp.course_plan_data, HttpIp.POST
        )
        mRequest.add("userId", intent.getStringExtra("id"))
        mRequest.add("week", week)
        getRequest(object : CustomHttpListener<WeekM>(baseContext, true, WeekM::class.java) {
            override fun doWork(data: WeekM, code: String) {
                // The list is replaced only when the code is "100"; any other code leaves the
                // previous day's entries on screen.
                if ("100" == data.code) {
                    kbdata.clear()
                    kbdata.addAll(data.data)
                    kbadapter!!.notifyDataSetChanged()
                }
            }

        }, b)
    }

    /*
  获取老师数据
   */
    private fun getData() {
        mRequest = NoHttp.createStringRequest(
            HttpIp.teacherx, HttpIp.POST
        )
        mRequest.add("userId", intent.getStringExtra("id"))
        // The key ends with "uid=" plus the teacher id, so each teacher gets a separate cache
        // entry; in this mode the network is tried first and that cached response is read only if
        // the request fails.
        mRequest.setCacheKey("http://api.example/app/teacher/common/list" + "uid=" + intent.getStringExtra("id"))
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<TeacherInfoM>(
            baseContext,
            true,
            TeacherInfoM::class.java
        ) {
            override fun doWork(data: TeacherInfoM, code: String) {
                if ("100" == data.code) {
                    //老师头像
                    GlideUtils.loadImg(data.data.avatar, findViewById<RoundedImageView>(R.id.img_teacher))
                    mobile = data.data.mobile
                    // "0" shows the female icon; any other value shows the male icon.
                    if ("0" == data.data.sex) {
                        findViewById<ImageView>(R.id.img_sex).setImageResource(R.drawable.icon_female)
                    } else {
                        findViewById<ImageView>(R.id.img_sex).setImageResource(R.drawable.icon_man)
                    }
                    if ("1" == data.data.vip) {
                        findViewById<ImageView>(R.id.img_vip).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.img_vip).visibility = View.GONE
                    }
                    //技能
                    if (TextUtils.isEmpty(data.data.skill)) {
                        findViewById<TextView>(R.id.tv_teachercontent).text = "技能："
                    } else {
                        findViewById<TextView>(R.id.tv_teachercontent).text =
                            "技能：" + data.data.skill
                    }
                    //质量分
                    findViewById<TextView>(R.id.tv_teacheradd).visibility = View.GONE
                    // The school line is hidden here and stays hidden, even though its text is set
                    // further down, while the quality score line is shown.
                    findViewById<TextView>(R.id.tv_ziliangfen).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_ziliangfen).text =
                        "质量分：" + data.data.qualityScore
                    //老师的姓名
                    findViewById<TextView>(R.id.tv_teachername).text = data.data.nickName
                    //老师的学校
                    findViewById<TextView>(R.id.tv_teacheradd).text = data.data.schoolName

                    //老师的教龄
                    if (TextUtils.isEmpty(data.data.nowAge)) {
                        // An empty or null teaching age is shown as "0年教龄".
                        findViewById<TextView>(R.id.tv_jl).text = "0年教龄"
                    } else {
                        findViewById<TextView>(R.id.tv_jl).text = data.data.nowAge + "年教龄"
                    }

                    if (!TextUtils.isEmpty(data.data.qualityScore)) {
                        val score = data.data.qualityScore.toDouble()
                        if (score >= 0 && score <= 100) {
                            findViewById<RatingBar>(R.id.ratingbar).setStar(1F);
                        } else if (score > 100 && score <= 200) {
                            findViewById<RatingBar>(R.id.ratingbar).setStar(2F);
                        } else if (score > 200 && score <= 300) {
                            findViewById<RatingBar>(R.id.ratingbar).setStar(3F);
                        } else if (score > 300 && score <= 400) {
                            findViewById<RatingBar>(R.id.ratingbar).setStar(4F);
                        } else if (score > 400) {
                            findViewById<RatingBar>(R.id.ratingbar).setStar(5F);
                        }
                    }

                    // tctn "0" with directlyUnder "1" shows ll_jigou; tctn "0" with any other
                    // directlyUnder shows bt_zixun; any other tctn shows ll_tearchezixun. These
                    // views are only made visible here, so the layout's default visibility covers
                    // the rest.
                    if ("0" == data.data.tctn) {
                        if ("1" == data.data.directlyUnder) {
                            findViewById<LinearLayout>(R.id.ll_jigou).visibility = View.VISIBLE
                        } else {
                            findViewById<Button>(R.id.bt_zixun).visibility = View.VISIBLE
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.ll_tearchezixun).visibility = View.VISIBLE
                    }


                    findViewById<TextView>(R.id.tv_chanshang).text = data.data.goodAtNames
                    findViewById<TextView>(R.id.tv_jianjie).text = data.data.teacherInfo

                    // Each course name is wrapped in 《》 and joined with 、, so courses A and B give
                    // "《A》、《B》"; an empty list leaves the text empty.
                    val builder = StringBuffer()
                    builder.append("")
                    for (i in 0 until data.data.coures.size) {
                        builder.append("《")
                        builder.append(data.data.coures[i].courseName)
                        builder.append("》")
                        if (i != data.data.coures.size - 1) {
                            builder.append("、")
                        }
                    }
                    findViewById<TextView>(R.id.tv_stuidy).text = builder.toString()

                    // A new adapter is built from this response's certificate list each time the
                    // profile loads.
                    adapter =
                        CertifiAdapter(baseContext, R.layout.item_certificate, data.data.certificates)
                    findViewById<RecyclerView>(R.id.recycle_zhengshu).adapter = adapter

                    // Runs after the tctn branch, so when the logged-in user is this teacher both
                    // consult controls end up hidden whatever was shown above; ll_jigou is not
                    // affected.
                    if (PreferencesUtils.getString(baseContext, "userId") == data.data.userId) {
                        findViewById<LinearLayout>(R.id.ll_tearchezixun).visibility = View.GONE
                        findViewById<Button>(R.id.bt_zixun).visibility = View.GONE
                    }
                }
            }

        }, true)
    }

    fun init() {
        /*
        证书
         */
        gridLayoutManager = GridLayoutManager(baseContext, 4)
        // Certificates are laid out four per row.
        findViewById<RecyclerView>(R.id.recycle_zhengshu).layoutManager = gridLayoutManager
        // With nested scrolling off, the grid does not scroll by itself and moves with the rest of
        // the page.
        findViewById<RecyclerView>(R.id.recycle_zhengshu).isNestedScrollingEnabled = false
        /*
        课表
         */

        linearLayoutManager2 = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.recycle_kebiao).layoutManager = linearLayoutManager2
        kbadapter = KeBiaoAdapter(baseContext, R.layout.item_kebiao, kbdata)
        findViewById<RecyclerView>(R.id.recycle_kebiao).adapter = kbadapter
        // Tabs are added Monday to Saturday in order, so tab positions 0 to 5 match the week
        // values 1 to 6 that getweek sends.
        findViewById<TabLayout>(R.id.tablayout_kb).addTab(
            findViewById<TabLayout>(R.id.tablayout_kb).newTab().setText("周一")
        )
        findViewById<TabLayout>(R.id.tablayout_kb).addTab(
            findViewById<TabLayout>(R.id.tablayout_kb).newTab().setText("周二")
        )
        findViewById<TabLayout>(R.id.tablayout_kb).addTab(
            findViewById<TabLayout>(R.id.tablayout_kb).newTab().setText("周三")
        )
        findViewById<TabLayout>(R.id.tablayout_kb).addTab(
            findViewById<TabLayout>(R.id.tablayout_kb).newTab().setText("周四")
        )
        findViewById<TabLayout>(R.id.tablayout_kb).addTab(
            findViewById<TabLayout>(R.id.tablayout_kb).newTab().setText("周五")
        )
        findViewById<TabLayout>(R.id.tablayout_kb).addTab(
            findViewById<TabLayout>(R.id.tablayout_kb).newTab().setText("周六")
        )
        findViewById<TabLayout>(R.id.tablayout_kb).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // For example, choosing "周三" at position 2 requests week 3. Reselecting the
                // current tab does nothing.
                getweek(tab!!.position + 1, false)
            }

        })


        // Opens the quality score explanation page, passing its title as "id" and the page key as
        // "code".
        findViewById<TextView>(R.id.tv_ziliangfen).setOnClickListener {
            startActivity(
                Intent(baseContext, WebViewActivity::class.java).putExtra(
                    "id",
                    "质量分说明"
                ).putExtra("code", "zlfsm")
            )
        }
    }

    /**
     * ACTION_CALL below dials directly, and the lint check for the call permission is suppressed
     * at this method.
     */
    @SuppressLint("MissingPermission")
    override fun onClick(v: View?) {
        // The base class handles the click first; the branches below only match this screen's
        // button ids.
        super.onClick(v)
        when (v!!.id) {
            R.id.bt_call -> {
                // The popup shows the number, and the call starts only when the popup invokes
                // doWork.
                PopupWindowcallUtils.getInstance().getShareDialog(baseContext,
                    mobile, object : PopupWindowcallUtils.PopupYearWindowCallBack {
                        override fun doWork() {
                            val intent = Intent(Intent.ACTION_CALL)
                            val data = Uri.parse("tel:" + mobile)
                            intent.data = data
                            startActivity(intent)
                        }
                    })
            }
            //评论或预约
            R.id.bt_yuyue -> {
                // The button's current label picks the target: "评论" opens the comment screen for
                // this teacher, and any other label opens the appointment screen.
                if ("评论" == findViewById<Button>(R.id.bt_yuyue).text.toString()) {
                    StartActivity(
                        TeacherCommentActivity::class.java,
                        intent.getStringExtra("id")
                    )
                } else {
                    StartActivity(TeacherAppointmentActivity::class.java)
                }
            }
            //融云私聊
            R.id.bt_zixun, R.id.bt_teazixun -> {
                // The chat target is the teacher id from the intent; the chat title is whatever
                // the name view shows at tap time, so before the profile loads it is the layout's
                // default text.
                RongIM.getInstance().startPrivateChat(
                    baseContext,
                    intent.getStringExtra("id"),
                    findViewById<TextView>(R.id.tv_teachername).text.toString()
                )
            }
            // Opens the comment screen with the same teacher id as the comment branch of bt_yuyue.
            R.id.bt_teapj -> {
                StartActivity(TeacherCommentActivity::class.java, intent.getStringExtra("id"))
            }
        }
    }
}
