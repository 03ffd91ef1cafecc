/*
 * Shows and edits the course-plan slots for one week, the week number arriving as the "tag" extra.
 * The slots sit in a list that the adapter reads directly, so each fetch refills that list in
 * place and then tells the adapter to redraw. Ticking rows sets each item's check flag, and the
 * right title button turns the ticked items' ids into a delete request. The add button opens a
 * popup that posts a new slot. After a successful delete or add, the week is fetched again so the
 * list matches the server.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.PersionM
import com.md.model.WeekM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PopupWindowNormalUtils
import com.md.utils.PopupaddkebiaoUtils
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.NoHttp
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_edit_ke_biao.*
import org.json.JSONObject

class EditKeBiaoActivity : BaseActivity() {

    /**
     * Backing list handed to the adapter in init; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    var kbdata = arrayListOf<WeekM.DataBean>()

    var ekbadapter: CommonAdapter<WeekM.DataBean>?= null

    /**
     * Week being edited, taken from the "tag" extra (default 1); it is sent with every fetch and
     * every add.
     */
    var week = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_ke_biao)
        changeTitle("排课表", "删除")
        week = intent.getIntExtra("tag", 1)
        init()
        getdata(week)
    }

    fun init() {
        linearLayoutManager2 = LinearLayoutManager(baseContext)
        recycle_edkebiao.layoutManager = linearLayoutManager2
        // Row binding shows start and end times, a free or busy label, the address and a checkbox
        // mirroring the item's check flag.
        ekbadapter = object : CommonAdapter<WeekM.DataBean>(baseContext, R.layout.item_wdkebiao, kbdata) {
            override fun convert(holder: ViewHolder?, s: WeekM.DataBean?, position: Int) {
                if (!TextUtils.isEmpty(s!!.startDate)) {
                    // Only strings longer than 16 characters are cut; for a 19-character
                    // timestamp, indexes 10 to 15 are shown, and shorter values keep whatever text
                    // the recycled row already held.
                    if (s.startDate.length > 16) {
                        holder!!.setText(R.id.tv_c41, s!!.startDate.substring(10, 16))
                    }
                }
                if (!TextUtils.isEmpty(s.endDate)) {
                    if (s.endDate.length > 16) {
                        holder!!.setText(R.id.tv_c42, s!!.endDate.substring(10, 16))
                    }
                }
                // Status "1" means free, the same value the add request sends when its popup box
                // is ticked.
                if ("1" == s.courseStatus) {
                    holder!!.setText(R.id.tv_c43, "空闲")
                } else {
                    holder!!.setText(R.id.tv_c43, "有课")
                }
                // The box state is set on every bind because rows are recycled and would otherwise
                // show another item's tick.
                holder!!.getView<CheckBox>(R.id.cb_4).isChecked = s.check == 1
                holder!!.setText(R.id.tv_c44, s!!.courseAdress)
                    .getView<CheckBox>(R.id.cb_4)
                    .setOnClickListener {
                        if(s.check==1){
                            s.check=0
                        }else{
                            s.check=1
                        }
                        notifyDataSetChanged()
                    }
            }
        }
        recycle_edkebiao.adapter = ekbadapter
        // The right title ("删除") acts as the delete button.
        tv_right_title.setOnClickListener {
            // Collects the ids of ticked items, each followed by a comma; empty means nothing is
            // ticked.
            val buffer = StringBuffer("")
            for (element in kbdata) {
                if (1 == element.check) {
                    buffer.append(element.coursePlanId.toString())
                    buffer.append(",")
                }
            }
            if (TextUtils.isEmpty(buffer.toString())) {
                showtoa("请选择要删除的课表")
            } else {
                PopupWindowNormalUtils.getInstance().getShareDialog(baseContext, "是否删除当前排课信息", object : PopupWindowNormalUtils.PopupYearWindowCallBack {
                    override fun doWork() {
                        // Runs only after the user confirms and strips the trailing comma, so
                        // "3,7," is sent as "3,7".
                        buffer.delete(buffer.length-1,buffer.length)
                        delete(buffer.toString())
                    }
                })
            }
        }
    }

    /**
     * Posts the comma-separated ids as coursePlanIds and, on code "100", reloads the current week.
     */
    fun delete(ids:String){
        mRequest = NoHttp.createStringRequest(HttpIp.delete_course_plan, HttpIp.POST)
        mRequest.add("coursePlanIds",ids)
        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(dataq: Comment, code: String) {
                if ("100" == dataq.code) {
                    showtoa("删除成功")
                    getdata(week)
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                try {
                    // Shows the server's message for any code except "-1"; a missing object or
                    // message field is swallowed by the empty catch.
                    if ("-1" != code) {
                        showtoa(obj!!.getString("message"))
                    }
                } catch (e: Exception) {
                }
            }
        }, true)
    }


    /**
     * 课表数据
     */
    internal fun getdata(week: Int) {
        // Fetches the user's slots for the given week and, on code "100", replaces the whole list.
        mRequest = NoHttp.createStringRequest(HttpIp.course_plan_data, HttpIp.POST)
        mRequest.add("userId", PreferencesUtils.getString(baseContext, "userId"))
        mRequest.add("week", week)
        getRequest(object : CustomHttpListener<WeekM>(baseContext, true, WeekM::class.java) {
            override fun doWork(data: WeekM, code: String) {
                if ("100" == data.code) {
                    kbdata.clear()
                    kbdata.addAll(data.data)
                    ekbadapter!!.notifyDataSetChanged()
                }
            }
        }, true)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v!!.id){
            R.id.bt_kebtianjai -> {
                // Add button: the popup returns start and end times, a free flag and an address.
                PopupaddkebiaoUtils.getInstance().showshare(baseContext,object : PopupaddkebiaoUtils.PopupCallBack{
                    override fun doWork(start: String, end: String, check: Boolean, addr: String) {
                        mRequest = NoHttp.createStringRequest(HttpIp.add_course_plan, HttpIp.POST)
                        // Seconds are appended, so a picked "08:30" is sent as "08:30:00".
                        mRequest.add("startTime",start+":00")
                        mRequest.add("endTime",end+":00")
                        // A ticked box sends status 1 (free) and an unticked one sends 2, matching
                        // how rows are labelled.
                        if(check){
                            mRequest.add("courseStatus",1)
                        }else{
                            mRequest.add("courseStatus",2)
                        }
                        mRequest.add("courseAdress",addr)
                        mRequest.add("week",week)
                        getRequest(object : CustomHttpListener<PersionM>(baseContext, true, PersionM::class.java) {
                            override fun doWork(dataq: PersionM, code: String) {
                                if ("100" == dataq.code) {
                                    showtoa("添加成功")
                                    getdata(week)
                                }
                            }
                        },true)
                    }
                })
            }
        }
    }
}
