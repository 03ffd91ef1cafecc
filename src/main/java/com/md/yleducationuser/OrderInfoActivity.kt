/*
 * Shows one course order's details and payment state, loaded from the same course-info endpoint
 * and cache key as the payment screen. getdata runs on every onResume, and again without a dialog
 * when an order-paid DataEvent arrives. It fills the course, order, price and payment rows and
 * sets the action button from payStatus. The button's label decides where it leads: "立即支付" opens
 * OrderBuycourseActivity with the order id, and any other label opens CommentActivity with the id,
 * course name, image and synopsis. A "评价成功" event closes the screen.
 */
package com.md.yleducationuser

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.md.base.BaseActivity
import com.md.model.OrderInfoM
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

// 订单详情页

class OrderInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_info)
        changeTitle("订单详情")
        EventBus.getDefault().register(this)

        // The label is read at click time, so it follows the last getdata result; "去评价" is set
        // only in the status "3" branch when evaluate is "0".
        findViewById<Button>(R.id.tv_lijpay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if ("立即支付" == findViewById<Button>(R.id.tv_lijpay).text.toString()) {
                    startActivity(
                        Intent(baseContext, OrderBuycourseActivity::class.java)
                            .putExtra("id", intent.getStringExtra("id"))
                    )
                } else {
                    // The comment screen gets the course name and synopsis as currently shown in
                    // the views, plus img from the last load; until a load succeeds, img is still
                    // empty.
                    startActivity(
                        Intent(baseContext, CommentActivity::class.java)
                            .putExtra("id", intent.getStringExtra("id"))
                            .putExtra("name", findViewById<TextView>(R.id.tv_teachername).text.toString())
                            .putExtra("img", img)
                            .putExtra("content", findViewById<TextView>(R.id.tv_teachercontent).text.toString())
                    )
                }
            }
        })

    }

    /**
     * Reloading on each resume refreshes the order state when the user comes back from the payment
     * or comment screen, and it shows a loading dialog each time.
     */
    override fun onResume() {
        super.onResume()
        getdata(true)
    }

    /**
     * Course image URL kept from the last successful load, used only to pass on to the comment
     * screen.
     */
    var img = ""

    private fun getdata(dialog: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.courseoinfo, HttpIp.POST)
        mRequest!!.add("payCourseId", intent.getStringExtra("id"))
        // On a network failure the cached response for this id is shown, the same entry
        // OrderBuycourseActivity uses.
        mRequest!!.setCacheKey(
            "http://api.example/app/course/detalis"
                    + intent.getStringExtra("id")
        )
        mRequest!!.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<OrderInfoM>(baseContext, true, OrderInfoM::class.java) {

            override fun doWork(data: OrderInfoM, code: String) {

                if ("100" == data!!.code) {

                    GlideUtils.loadImg(data.data.courseImg, findViewById<RoundedImageView>(R.id.img_teacher))
                    img = data.data.courseImg
                    findViewById<TextView>(R.id.tv_teachername).text = data.data.courseName
                    findViewById<TextView>(R.id.tv_teachercontent).text = data.data.courseSynopsis

                    findViewById<TextView>(R.id.tv_ordercode).text = data.data.payCourseId//订单编号
                    findViewById<TextView>(R.id.tv_paytime).text = data.data.createTime//下单时间
                    findViewById<TextView>(R.id.tv_paymoney).text = "￥" + data.data.payPrice//支付金额

                    // Pay type codes "1", "2" and "3" map to Alipay, WeChat and balance; any other
                    // value, or null, leaves tv_paytype unchanged.
                    if (data.data.payType != null) {
                        when (data.data.payType) {
                            "1" -> findViewById<TextView>(R.id.tv_paytype).text = "支付宝"
                            "2" -> findViewById<TextView>(R.id.tv_paytype).text = "微信"
                            "3" -> findViewById<TextView>(R.id.tv_paytype).text = "余额"
                        }
                    }

                    // The paid time is written for every status; whether its row is made visible
                    // depends on the payStatus branch below.
                    findViewById<TextView>(R.id.tv_odertime).text = data.data.paySuccTime//支付时间

                    // Status "1" shows the pay button and "2" hides it. "2" and "3" add the
                    // paid-time row. Only "3" with evaluate "0" turns the button into the comment
                    // action. Other views are only made visible here, never hidden.
                    if (data.data.payStatus != null) {
                        when (data.data.payStatus) {
                            "1" -> {
                                findViewById<Button>(R.id.tv_lijpay).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_shifu).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
                            }
                            "2" -> {
                                findViewById<Button>(R.id.tv_lijpay).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_shifu).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_paytime).visibility = View.VISIBLE
                            }
                            "3" -> {
                                findViewById<LinearLayout>(R.id.ll_shifu).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_paytime).visibility = View.VISIBLE
                                if ("0" == data.data.evaluate) {//没评价
                                    findViewById<Button>(R.id.tv_lijpay).visibility = View.VISIBLE
                                    findViewById<Button>(R.id.tv_lijpay).text = "去评价"
                                    // Once switched to the comment label and background, the
                                    // button keeps them on later reloads in this screen, since no
                                    // branch resets them.
                                    findViewById<Button>(R.id.tv_lijpay).setBackgroundResource(R.drawable.loginbt22)
                                }
                            }
                        }
                    }


                }

            }
        }, dialog)
    }

    @Subscribe
    fun onMessageEvent(event: DataEvent) {

        // A "评价成功" event ends this screen. An order-paid event reloads without a dialog, and
        // onResume reloads again once this screen is back in front.
        if ("评价成功" == event.data1) {
            finish()
        }
        if ("订单支付成功" == event.data1) {
            getdata(false)
        }
    }

}
