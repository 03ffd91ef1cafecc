/*
 * Runs a course checkout screen that fills itself from intent extras and lets the user pay by one
 * of three radio-button methods. On start it requests the account balance, caches it in
 * preferences and shows it on the balance option. Tapping the buy button posts an order with the
 * chosen payType. On a "100" reply, the checked option decides the next step: the PayTool payment,
 * a WeChat payment, or completing at once. The screen registers with EventBus in onCreate, so a
 * purchase-success DataEvent can also close it.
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
import com.md.model.BalanceM
import com.md.model.Comment
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.md.utils.CommonUtil
import com.md.utils.GlideUtils
import com.md.utils.PayTool
import com.md.utils.PreferencesUtils
import com.md.utils.WXPayTools
import com.yolanda.nohttp.NoHttp

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BuycourseActivity : BaseActivity() {
    var payType = ""
    /**
     * Parsed from the "price" extra. It stays 0.0 when that extra is empty, which makes the Alipay
     * and WeChat branches complete without starting a payment.
     */
    var price: Double = 0.toDouble()

    /**
     * Receives PayTool results. What 0 closes the stored course detail activity, toasts success,
     * reopens CourseInfoActivity for the same id and finishes. What 1 only toasts, leaving this
     * screen open for another try.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    if (Params.courseInfoActivity != null) {
                        Params.courseInfoActivity!!.finish()
                    }
                    CommonUtil.showToask(baseContext, "支付成功！")
                    StartActivity(CourseInfoActivity::class.java, intent.getStringExtra("id"))
                    finish()
                }
                1 -> CommonUtil.showToask(baseContext, "支付失败！")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buycourse)
        changeTitle("课程购买")
        initdata()
        EventBus.getDefault().register(this)
    }

    private fun initdata() {
        // Only a "100" code updates the cached balance and the radio label; any other code leaves
        // the label as laid out.
        mRequest = NoHttp.createStringRequest(HttpIp.balance, HttpIp.POST)
        getRequest(object : CustomHttpListener<BalanceM>(baseContext, true, BalanceM::class.java) {
            override fun doWork(data: BalanceM, code: String) {
                if ("100" == data.code) {
                    PreferencesUtils.putString(baseContext, "balance", data.data.balance)
                    (findViewById(R.id.rb_yue) as RadioButton).text = "余额支付(可用余额：" + data.data.balance + ")"
                }
            }
        }, false)
        // An empty or missing price leaves every course view untouched. A non-numeric price makes
        // parseDouble throw.
        if (!TextUtils.isEmpty(intent.getStringExtra("price"))) {
            price = java.lang.Double.parseDouble(intent.getStringExtra("price"))
            GlideUtils.loadImg<RoundedImageView>(intent.getStringExtra("img"), findViewById(R.id.img_course) as RoundedImageView)
            (findViewById(R.id.tv_coursename) as TextView).text = intent.getStringExtra("name")
            (findViewById(R.id.tv_coursecontent) as TextView).text = intent.getStringExtra("content")
            (findViewById(R.id.tv_money) as TextView).text = intent.getStringExtra("price")
            (findViewById(R.id.tv_fukuan) as TextView).text = intent.getStringExtra("price")
        }

    }

    public override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.tv_lijibuy -> {
                // payType: 1 = Alipay, 2 = WeChat, 3 = account balance
                if (true == (findViewById(R.id.rb_zhifubao) as RadioButton).isChecked) {
                    payType = "1"
                } else if (true == (findViewById(R.id.rb_weixin) as RadioButton).isChecked) {
                    payType = "2"
                } else if (true == (findViewById(R.id.rb_yue) as RadioButton).isChecked) {
                    payType = "3"
                }
                // Stored in the shared Params so the course id outlives this activity.
                Params.BUYcourseId = intent.getStringExtra("id")
                mRequest = NoHttp.createStringRequest(HttpIp.coursepqy, HttpIp.POST)
                mRequest.add("type", intent.getStringExtra("type"))
                mRequest.add("courseId", intent.getStringExtra("id"))
                mRequest.add("payType", payType)
                // The extra is added as read, so it can be null when the caller did not supply it.
                mRequest.add("assembleId", intent.getStringExtra("assembleId"))
                getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
                    override fun doWork(data: Comment, code: String) {
                        if ("100" == data.code) {
                            // The branch is picked from the radio state when the reply arrives,
                            // not from the payType sent with the request.
                            if (true == (findViewById(R.id.rb_zhifubao) as RadioButton).isChecked) {
                                // Example: a price extra of "0" parses to 0.0, so the order counts
                                // as paid without opening the payment.
                                if (price == 0.0) {
                                    paySuccessBack()
                                } else {
                                    // data.data is the payment payload from the order reply. The
                                    // callback only posts a message, so the result is handled by
                                    // the handler created with this activity.
                                    PayTool.getInstance().startPay(baseContext, object : PayTool.PayCallback {
                                        override fun doWork(result: String?) {
                                            // "9000" is the success result of the payment
                                            if (TextUtils.equals("9000", result)) {
                                                handler.sendEmptyMessage(0)
                                            } else {
                                                handler.sendEmptyMessage(1)
                                            }
                                        }
                                    }, data.data)
                                }
                            } else if (true == (findViewById(R.id.rb_weixin) as RadioButton).isChecked) {
                                if (price == 0.0) {
                                    paySuccessBack()
                                } else {
                                    payType = "2"
                                    Params.BUYTYPE="1"
                                    // WeixinPay gets the whole reply and no callback, so this
                                    // screen does not see the WeChat result here; onMessageEvent
                                    // is the path shown that can close it.
                                    WXPayTools.getInstance().WeixinPay(baseContext, data)
                                }
                            } else if (true == (findViewById(R.id.rb_yue) as RadioButton).isChecked) {
                                // A balance payment needs no further step once the server returns
                                // "100".
                                paySuccessBack()
                            }
                        }
                    }
                }, true)
            }
        }
    }

    /**
     * Does the same steps as handler message 0, for cases where no external payment runs.
     */
    fun paySuccessBack() {
        if (Params.courseInfoActivity != null) {
            Params.courseInfoActivity!!.finish()
        }
        CommonUtil.showToask(baseContext, "支付成功！")
        StartActivity(CourseInfoActivity::class.java, intent.getStringExtra("id"))
        finish()
    }

    @Subscribe
    fun onMessageEvent(s: DataEvent) {
        // Any other data1 value is ignored, and the screen stays open.
        if ("购买课程成功" == s.data1) {
            finish()
        }
    }
}
