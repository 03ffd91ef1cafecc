/*
 * Lets the user look up a teacher by mobile number, view that teacher's profile and weekly course
 * plan, and send a request to add the teacher. A search from the keyboard calls getData, whose
 * successful response fills the profile views, stores teacherId and loads week 1 of the plan
 * through getweek. Tab selections then call getweek with day numbers 1 to 6, and getweek replaces
 * the contents of kbdata, the list shared with the course-plan adapter. The add button sends its
 * request only after a successful search has set teacherId, and on success it posts an event and
 * closes the screen.
 */
package com.md.yleducationuser

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import com.md.adapter.CertifiAdapter
import com.md.adapter.KeBiaoAdapter
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.TeacherInfoM
import com.md.model.WeekM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.yolanda.nohttp.NoHttp

import kotlinx.android.synthetic.main.activity_add_teacher.*
import org.greenrobot.eventbus.EventBus

class AddTeacherActivity : BaseActivity() {
    private var adapter: CertifiAdapter? = null
    private var kbadapter: KeBiaoAdapter? = null
    /**
     * This is the same list instance handed to KeBiaoAdapter, so it must be changed in place with
     * clear and addAll rather than reassigned, or the adapter would keep showing the old list.
     */
    var kbdata: ArrayList<WeekM.DataBean> = arrayListOf()

    /**
     * Empty until getData succeeds; the add request sends it as teacherId and getweek sends it as
     * userId, so its emptiness also marks whether a teacher has been found.
     */
    var teacherId = ""
    override fun onClick(v: View?) {
        super.onClick(v)
        if(v!!.id==R.id.bt_addteacher){
            // Blocks the add request until a search has stored an id.
            if (teacherId.length==0){
                showtoa("请搜索老师")
                return
            }
            // Each request on this screen overwrites the inherited mRequest field right before
            // getRequest is called.
            mRequest = NoHttp.createStringRequest(HttpIp.add_apply_teacher, HttpIp.POST)
            mRequest.add("teacherId", teacherId)
            getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
                override fun doWork(data: Comment, code: String) {
                    // Only a response code of "100" counts as success; any other code leaves the
                    // screen open and does nothing in this listener.
                    if ("100" == data.code) {
                        showtoa(data.data)
                        // Posts a plain string event so other EventBus subscribers can react
                        // before this screen finishes.
                        EventBus.getDefault().post("添加老师成功")
                        finish()
                    }
                }
            }, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_teacher)
        changeTitle("老师大厅")
        init()
        // Only IME_ACTION_SEARCH is handled and consumed by returning true; other editor actions
        // return false so their default handling runs.
        ed_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏软键盘
                showOrHide(baseContext)
                if (TextUtils.isEmpty(ed_search.text.toString())) {
                    showtoa("请输入手机号")
                } else if(ed_search.text.length<11){
                    showtoa("请输入正确手机号")
                }else{
                    getData()
                }
                true
            } else {
                false
            }
        }
    }

    fun init() {

        // Certificates show in a 4-column grid, and nested scrolling is turned off so the list
        // does not scroll on its own inside its parent.
        gridLayoutManager = GridLayoutManager(baseContext, 4)
        recycle_zhengshu.layoutManager = gridLayoutManager
        recycle_zhengshu.isNestedScrollingEnabled = false

        linearLayoutManager2 = LinearLayoutManager(baseContext)
        recycle_kebiao.layoutManager = linearLayoutManager2
        kbadapter = KeBiaoAdapter(baseContext, R.layout.item_kebiao, kbdata)
        recycle_kebiao.adapter = kbadapter

        // Six tabs at positions 0 to 5, which onTabSelected maps to day numbers.
        tablayout_kb.addTab(tablayout_kb.newTab().setText("周一"))
        tablayout_kb.addTab(tablayout_kb.newTab().setText("周二"))
        tablayout_kb.addTab(tablayout_kb.newTab().setText("周三"))
        tablayout_kb.addTab(tablayout_kb.newTab().setText("周四"))
        tablayout_kb.addTab(tablayout_kb.newTab().setText("周五"))
        tablayout_kb.addTab(tablayout_kb.newTab().setText("周六"))

        tv_ziliangfen.setOnClickListener {
            startActivity(Intent(baseContext, WebViewActivity::class.java).putExtra("id","质量分说明").putExtra("code","zlfsm"))
        }

        tablayout_kb.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Each position maps to week position + 1, e.g. the third tab (position 2) requests
            // week 3; a tab chosen before any search sends an empty teacherId.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> getweek(1, false)
                    1 -> getweek(2, false)
                    2 -> getweek(3, false)
                    3 -> getweek(4, false)
                    4 -> getweek(5, false)
                    5 -> getweek(6, false)
                }
            }
        })
    }

    /**
     * week is a day number from 1 to 6; b is passed through unchanged as the second argument of
     * getRequest.
     */
    private fun getweek(week: Int, b: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.course_plan_data, HttpIp.POST)
        mRequest.add("userId", teacherId)
        mRequest.add("week", week)
        getRequest(object : CustomHttpListener<WeekM>(baseContext, true, WeekM::class.java) {
            override fun doWork(data: WeekM, code: String) {
                if ("100" == data.code) {
                    // Clearing before adding replaces the previous day's entries instead of
                    // appending to them.
                    kbdata.clear()
                    kbdata.addAll(data.data)
                    kbadapter!!.notifyDataSetChanged()
                }
            }
        }, b)
    }

    private fun getData() {
        mRequest = NoHttp.createStringRequest(HttpIp.teacherp, HttpIp.POST)
        mRequest.add("mobile", ed_search.text.toString())
        getRequest(object : CustomHttpListener<TeacherInfoM>(baseContext, true, TeacherInfoM::class.java) {
            override fun doWork(data: TeacherInfoM, code: String) {
                if ("100" == data.code) {
                    ll_teacher.visibility = View.VISIBLE
                    // Storing the id here is what later lets the add button send its request.
                    teacherId = data.data.userId
                    GlideUtils.loadImg(data.data.avatar, img_teacher)
                    // Only "0" selects the female icon; any other value shows the male icon.
                    if ("0" == data.data.sex) {
                        img_sex.setImageResource(R.drawable.icon_female)
                    } else {
                        img_sex.setImageResource(R.drawable.icon_man)
                    }
                    if ("1" == data.data.vip) {
                        img_vip.visibility = View.VISIBLE
                    } else {
                        img_vip.visibility = View.GONE
                    }
                    tv_teacheradd.visibility = View.GONE
                    tv_ziliangfen.visibility = View.VISIBLE
                    tv_ziliangfen.text = "质量分：${data.data.qualityScore}"
                    if (TextUtils.isEmpty(data.data.skill)) {
                        tv_teachercontent.text = "技能："
                    } else {
                        tv_teachercontent.text = "技能：" + data.data.skill
                    }
                    tv_teachername.text = data.data.nickName
                    tv_teacheradd.text = data.data.schoolName
                    if (TextUtils.isEmpty(data.data.nowAge)){
                        tv_jl.text = "0年教龄"
                    }else{
                        tv_jl.text = data.data.nowAge + "年教龄"
                    }
                    // Scores map to stars in steps of 100: 0–100 gives 1, above 100 up to 200
                    // gives 2, and so on, with anything above 400 giving 5; e.g. 250 gives 3
                    // stars, and a negative score leaves the rating unchanged.
                    if (!TextUtils.isEmpty(data.data.qualityScore)) {
                        val score = data.data.qualityScore.toDouble()
                        if (score >= 0 && score <= 100) {
                            ratingbar.setStar(1f)
                        } else if (score > 100 && score <= 200) {
                            ratingbar.setStar(2f)
                        } else if (score > 200 && score <= 300) {
                            ratingbar.setStar(3f)
                        } else if (score > 300 && score <= 400) {
                            ratingbar.setStar(4f)
                        } else if (score > 400) {
                            ratingbar.setStar(5f)
                        }

                    }
                    tv_chanshang.text = data.data.goodAtNames
                    tv_jianjie.text = data.data.teacherInfo
                    // Joins course names with "、" and no trailing separator, e.g. three courses A,
                    // B, C become "A、B、C"; an empty list gives an empty string.
                    val sb = StringBuffer("")
                    for (i in data.data.coures.indices) {
                        sb.append(data.data.coures[i].courseName)
                        if (i != data.data.coures.size - 1) {
                            sb.append("、")
                        }
                    }
                    tv_stuidy.text = sb.toString()
                    // A new certificate adapter is built for each successful search.
                    adapter = CertifiAdapter(baseContext, R.layout.item_certificate, data.data.certificates)
                    recycle_zhengshu.adapter = adapter
                    // Loads the week 1 plan for the found teacher, with false as the second
                    // request argument.
                    getweek(1, false)
                }
            }
        }, true)
    }
}
