/*
 * Recharges the account balance by the sum passed in the "id" extra, paying through Alipay or
 * WeChat. The pay button first requires a chosen method; rechargepay then posts the sum and
 * payType. On code "100", the response goes to PayTool or WXPayTools. The Alipay result is routed
 * through handler, which shows a toast and, on success, posts a DataEvent and closes the screen.
 * Because the activity is registered on EventBus, any matching "充值成功" DataEvent also closes it.
 */
package com.md.yleducationuser

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.md.utils.CommonUtil
import com.md.utils.PayTool
import com.md.utils.WXPayTools
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_balance_recharge.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BalanceRechargeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.md.yleducationuser.R.layout.activity_balance_recharge)
        changeTitle("余额充值")
        // The same extra fills both the recharge amount and the amount to pay, so the two always
        // show equal values.
        tv_rechage.text=intent.getStringExtra("id")
        tv_shifu.text=intent.getStringExtra("id")
        bt_pay.setOnClickListener {
            if (!rb_zhifubao.isChecked&&!rb_weixin.isChecked){
                showtoa("请选择支付方式")
                return@setOnClickListener
            }
            rechargepay()
        }
        // Registering here lets onMessageEvent receive DataEvent posts while the activity exists.
        EventBus.getDefault().register(this)
    }

    private fun rechargepay() {
        mRequest=NoHttp.createStringRequest(HttpIp.pay, HttpIp.POST)
        mRequest.add("rechargeSum",intent.getStringExtra("id"))
        if (rb_zhifubao.isChecked){
            mRequest.add("payType","1")
        }else{
            mRequest.add("payType","2")
        }
        getRequest(object : CustomHttpListener<Comment>(baseContext,true, Comment::class.java){
            override fun doWork(data: Comment, code: String) {
                if ("100" == data.code) {
                    // The radio state is read again when the response arrives, and that decides
                    // which payment SDK starts.
                    if (rb_zhifubao.isChecked){
                        PayTool.getInstance().startPay(baseContext,object : PayTool.PayCallback {
                            override fun doWork(result: String?) {
                                // Only the result "9000" counts as success; any other value, null
                                // included, goes to the failure message.
                                if (TextUtils.equals("9000", result)) {
                                    // The result goes through handler, so the toast and finish run
                                    // on the looper the handler was created on.
                                    handler.sendEmptyMessage(0)
                                } else {
                                    handler.sendEmptyMessage(1)
                                }
                            }
                        }, data.data)
                    }else{
                        // The shared Params.BUYTYPE field is set to "2" before WeChat pay starts.
                        Params.BUYTYPE="2"
                        WXPayTools.getInstance().WeixinPay(baseContext, data)
                    }
                }
            }
        },true)
    }

    //支付处理
    internal var handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    CommonUtil.showToask(baseContext, "支付成功！")
                    // This activity is also a subscriber, so its own onMessageEvent receives this
                    // event too.
                    EventBus.getDefault().post(DataEvent("充值成功"))
                    finish()
                }
                //支付失败
                1 -> CommonUtil.showToask(baseContext, "支付失败！")
            }
        }
    }
    @Subscribe
    fun onMessageEvent(event:DataEvent){
        if ("充值成功"==event.data1){
           finish()
        }
    }
}
