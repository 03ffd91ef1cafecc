/*
 * Lets a parent book a consultation by posting the child's name, the parent's name, the chosen
 * course type and a time to the appointment endpoint. The course type arrives as an EventBus
 * DataEvent tagged "课程类型", which fills tv_ktype and typeid. typeid then narrows the list that the
 * family button loads. Each popup writes its choice straight into a TextView, and submit reads
 * those TextViews. A server code of "100" means success and closes the screen.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.flyco.animation.SlideEnter.SlideBottomEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.TypeM
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PopupWindowUtils
import com.md.utils.PopuwinTime
import com.md.utils.SimpleCustomPop
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_teacher_appointment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class TeacherAppointmentActivity : BaseActivity(){
    /**
     * Course type id, set only in onMessageEvent. It may hold a comma-separated value, and then
     * the family list request is sent without type filtering.
     */
    var typeid:String=""
    /**
     * Id chosen in the family list popup; the matching name goes to tv_kechengs.
     */
    var couretypeid:String=""
    var popu: SimpleCustomPop?=null//课程类型
    companion object {
        /**
         * Shared by all instances of this activity and rebuilt with the same two entries on every
         * onCreate. Reading it before the first onCreate throws, because it is lateinit.
         */
        lateinit var Appointmentdata:ArrayList<Comment>
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_appointment)
        changeTitle("示例服务咨询")
        Appointmentdata= ArrayList()
        Appointmentdata.clear()
        // Both entries use "0" as their first value; only the second value differs.
        Appointmentdata.add(Comment("0","机构干预课程"))
        Appointmentdata.add(Comment("0","示例影子老师服务"))
        // onMessageEvent receives the course type choice only while this registration is active.
        EventBus.getDefault().register(this)
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        // v is asserted non-null, so a null view throws here.
        when(v!!.id){
            /******提交******/
            R.id.tv_teaappointtijiao->{
                // Only the child's name and the course type are checked; an empty date or parent
                // name is sent as it is.
                if (TextUtils.isEmpty(et_names.text.toString())) {
                    showtoa("请输入孩子姓名")
                    return
                }
                if (TextUtils.isEmpty(tv_ktype.text.toString())) {
                    showtoa("请选择机构预约课程")
                    return
                }
                mRequest = NoHttp.createStringRequest(HttpIp.appointment, HttpIp.POST)
                mRequest.add("appointmentDate",tv_kechengtime.text.toString())
                // mobile and childrenInfo are always sent empty.
                mRequest.add("mobile","")
                mRequest.add("childrenInfo","")

                mRequest.add("courses",tv_ktype.text.toString())
                mRequest.add("fname",et_namejzs.text.toString())
                mRequest.add("cname",et_names.text.toString())
                getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
                    override fun doWork(datas: Comment, code: String) {
                        // The screen closes only when the body's code is "100". Any other body
                        // leaves it open, and onFinally shows the message.
                        if ("100" == datas.code) {
                            showtoa("提交成功")
                            finish()
                        }
                    }

                    override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                        super.onFinally(obj, code, isNetSucceed)
                        try {
                            if (obj != null) {
                                // This compares the code argument, not the body's code. Any result
                                // other than "100" that has a JSON body shows its "message", and
                                // the catch swallows a missing key.
                                if ("100" != code) {
                                    showtoa(obj.getString("message"))
                                }
                            }
                        } catch (e: Exception) {

                        }
                    }
                }, true)
            }
            /******课程时间******/
            R.id.ll_time->{
                PopuwinTime.showpoputime(baseContext, object : PopuwinTime.PopupWindowsCallBack {
                    override fun doWork(ti: String?) {
                        tv_kechengtime.text = ti
                    }
                })
            }
            /******课程类型******/
            R.id.ll_type-> {
                // Each tap builds a new popup and drops the reference to the previous one.
                popu = SimpleCustomPop(baseContext)
                popu!!.anchorView(ll_type).gravity(Gravity.BOTTOM).showAnim(SlideBottomEnter())
                        .autoDismissDelay(10).dismissAnim(SlideBottomExit()).dimEnabled(true).show()
            }
            R.id.tv_teaappointfamily->{
                mRequest = NoHttp.createStringRequest(HttpIp.family_list, HttpIp.POST)
                // The type filter is sent only for a single id. For example, typeid "3" sends
                // type=3, "3,5" leaves the parameter out, and an empty typeid sends an empty type.
                if(!typeid.contains(",")){
                    mRequest.add("type", typeid)}
                getRequest(object : CustomHttpListener<TypeM>(baseContext, true, TypeM::class.java) {
                    override fun doWork(datas: TypeM, code: String) {
                        if ("100" == datas.code) {
                            PopupWindowUtils.populistone(baseContext, datas.data, ll_kecheng,
                                    object : PopupWindowUtils.PopupWindowCall2Back {
                                        override fun doWork(id: String, name: String?) {
                                            couretypeid=id
                                            tv_kechengs.text=name
                                        }
                                    })
                        }

                    }
                }, true)
            }
        }
    }

    @Subscribe()
    fun onMessageEvent(event: DataEvent) {
        // Events with any other data2 tag are ignored. data3 is the name shown on screen and data1
        // is the id.
        if ("课程类型"==event.data2) {
            tv_ktype.text=event.data3
            typeid=event.data1
        }
    }
}
