/*
 * Shows a course order's image, name, synopsis and price, then pays for it by the method the user
 * picked: Alipay, WeChat or account balance. onCreate loads the order details, and the buy
 * button's onClick sends the chosen payType to the server. On success code "100" it starts the
 * matching payment path. Alipay results come back through handler. Alipay success and balance
 * success both post an order-paid DataEvent and close the screen, and onMessageEvent also closes
 * it when such an event arrives from elsewhere.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.OrderInfoM
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.md.utils.CommonUtil
import com.md.utils.GlideUtils
import com.md.utils.PayTool
import com.md.utils.WXPayTools
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

// 支付页

class OrderBuycourseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_buycourse)
        changeTitle("订单支付")
        // Registration is what lets onMessageEvent receive the order-paid DataEvent.
        EventBus.getDefault().register(this)

        getdata(true)

    }

    private fun getdata(dialog: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.courseoinfo, HttpIp.POST)
        mRequest!!.add("payCourseId", intent.getStringExtra("id"))
        // Uses the same endpoint and cache key as the order details screen, so both screens share
        // one cache entry per course id; with REQUEST_NETWORK_FAILED_READ_CACHE the network is
        // tried first and the cache is read only if that fails.
        mRequest!!.setCacheKey(
            "http://api.example/app/course/detalis"
                    + intent.getStringExtra("id")
        )
        mRequest!!.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<OrderInfoM>(baseContext, true, OrderInfoM::class.java) {

            override fun doWork(data: OrderInfoM, code: String) {

                // Views are filled only when the server code is "100"; any other code leaves the
                // layout as it was. tv_money gets the bare price and tv_fukuan the same price with
                // a yuan sign, e.g. "99" becomes "￥99".
                if ("100" == data!!.code) {

                    GlideUtils.loadImg(data.data.courseImg, findViewById<RoundedImageView>(R.id.img_course))
                    findViewById<TextView>(R.id.tv_coursename).text = data.data.courseName
                    findViewById<TextView>(R.id.tv_coursecontent).text = data.data.courseSynopsis
                    findViewById<TextView>(R.id.tv_money).text = data.data.payPrice
                    findViewById<TextView>(R.id.tv_fukuan).text = "￥" + data.data.payPrice

                }
            }
        }, dialog)

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.tv_lijibuy -> {//立即购买

                // Maps the checked radio button to the server's pay type: Alipay "1", WeChat "2",
                // balance "3". If none is checked, payType keeps its earlier value, which starts
                // empty.
                if (true == findViewById<RadioButton>(R.id.rb_zhifubao).isChecked) {//支付宝
                    payType = "1"
                } else if (true == findViewById<RadioButton>(R.id.rb_weixin).isChecked) {//微信
                    payType = "2"
                } else if (true == findViewById<RadioButton>(R.id.rb_yue).isChecked) {//余额
                    payType = "3"
                }

                mRequest = NoHttp.createStringRequest(
                    HttpIp.unppay,
                    HttpIp.POST
                )
                mRequest!!.add("payCourseId", intent.getStringExtra("id"))
                mRequest!!.add("payType", payType)
                getRequest(object :
                    CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
                    override fun doWork(data: Comment, code: String) {
                        // The radio buttons are read again when the response arrives, so the
                        // branch taken follows the selection at that moment, not necessarily the
                        // payType that was sent.
                        if ("100" == data!!.code) {
                            if (true == findViewById<RadioButton>(R.id.rb_zhifubao).isChecked) {//支付宝
                                PayTool.getInstance().startPay(
                                    baseContext, object : PayTool.PayCallback {
                                        override fun doWork(resultStatus: String?) {
                                            // Alipay status "9000" counts as success and any other
                                            // status, null included, as failure; both outcomes go
                                            // through handler rather than touching the UI here.
                                            if (TextUtils.equals("9000", resultStatus))
                                                handler.sendEmptyMessage(0)
                                            else
                                                handler.sendEmptyMessage(1)
                                        }
                                    }, data!!.data
                                )
                            } else if (true == findViewById<RadioButton>(R.id.rb_weixin).isChecked) {//微信支付
                                // Params.BUYTYPE is set to "4" before WeChat pay starts, and the
                                // whole Comment response is handed on; this screen shows no WeChat
                                // result itself.
                                Params.BUYTYPE = "4"
                                WXPayTools.getInstance().WeixinPay(baseContext, data)
                            } else if (true == findViewById<RadioButton>(R.id.rb_yue).isChecked) {//余额支付

                                // No further step runs for balance: a "100" response alone is
                                // reported as success.
                                CommonUtil.showToask(baseContext, "支付成功！")
                                EventBus.getDefault().post(DataEvent("订单支付成功"))
                                finish()
                            }
                        }
                    }

                }, true)
            }
        }

    }

    var payType = ""

    /**
     * Handler() binds to the looper of the thread that creates the activity, so the toast and
     * finish() requested from the Alipay callback run there. Message 0 is success and 1 is
     * failure; on failure the screen stays open for another try.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0//支付宝回调：成功
                -> {
                    CommonUtil.showToask(baseContext, "支付成功！")
                    EventBus.getDefault().post(DataEvent("订单支付成功"))
                    finish()
                }
                1//支付宝回调：失败
                -> CommonUtil.showToask(baseContext, "支付失败！")

            }
        }
    }

    @Subscribe
    fun onMessageEvent(event: DataEvent) {

        // An order-paid DataEvent posted anywhere closes this screen; the one this screen posts
        // itself also arrives here after finish() was already called.
        if ("订单支付成功" == event.data1) {
            finish()
        }


    }

}
