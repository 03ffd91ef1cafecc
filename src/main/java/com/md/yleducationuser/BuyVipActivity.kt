/*
 * Buys the VIP plan described by intent extras: id, fristed flag, price and name. Payment is by
 * Alipay, WeChat or account balance. onCreate fetches the balance, stores it in preferences and
 * shows it on the balance option. Tapping tv_lijibuy posts vipId, payType and fristed. On code
 * "100", the checked option picks the next step: Alipay goes through PayTool and handler, WeChat
 * goes through WXPayTools, and balance needs no further step. The Alipay and balance success paths
 * post "vip购买成功" and finish the screen.
 */
package com.md.yleducationuser

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.md.base.BaseActivity
import com.md.model.BalanceM
import com.md.model.Comment
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.md.utils.CommonUtil
import com.md.utils.PayTool
import com.md.utils.PreferencesUtils
import com.md.utils.WXPayTools
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_buy_vip.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BuyVipActivity : BaseActivity() {
    /**
     * vipid and fristed hold the extras unchanged and are sent as they are with the purchase
     * request.
     */
    var vipid=""
    var fristed=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_vip)
        changeTitle("会员购买")
        vipid=intent.getStringExtra("id")
        fristed=intent.getStringExtra("fristed")
        tv_nianfei.text=intent.getStringExtra("price")
        tv_fukuan.text=intent.getStringExtra("price")
        vipname.text=intent.getStringExtra("name")
        // The balance request carries no parameters. Its listener only fills the balance label and
        // preference.
        mRequest=NoHttp.createStringRequest(HttpIp.balance, HttpIp.POST)
        getRequest(object : CustomHttpListener<BalanceM>(baseContext,true, BalanceM::class.java){
            override fun doWork(data: BalanceM, code: String) {
                if ("100" == data.code) {
                    // The balance is saved under the key "balance", so it is kept after this
                    // screen closes.
                    PreferencesUtils.putString(baseContext, "balance", data.data.balance)
                    rb_yue.text = "余额支付(可用余额：" + data.data.balance + ")"
                }
            }
        },true)
        EventBus.getDefault().register(this)
    }
    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.tv_lijibuy->{
                // payType stays "" if no option is checked. The checks run in order, so a later
                // match overwrites an earlier one: balance beats WeChat, and WeChat beats Alipay.
                var payType:String="";
                if (rb_zhifubao.isChecked){
                    payType="1"
                }
                if (rb_weixin.isChecked){
                    payType="2"
                }
                if (rb_yue.isChecked){
                    payType="3"
                }
                // The shared mRequest field is replaced here, so the balance request built in
                // onCreate is no longer referenced.
                mRequest=NoHttp.createStringRequest(HttpIp.payvip, HttpIp.POST)
                mRequest.add("vipId",vipid)
                mRequest.add("payType",payType)
                mRequest.add("fristed",fristed)
                getRequest(object : CustomHttpListener<Comment>(baseContext,true, Comment::class.java){
                    override fun doWork(data: Comment, code: String) {
                        if ("100" == data.code) {
                            // The response branch reads the radio buttons again in the order
                            // Alipay, WeChat, balance, and takes the first one checked.
                            if (true==rb_zhifubao.isChecked){
                                PayTool.getInstance().startPay(baseContext,object : PayTool.PayCallback {
                                    override fun doWork(result: String?) {
                                        if (TextUtils.equals("9000", result)) {
                                            handler.sendEmptyMessage(0)
                                        } else {
                                            handler.sendEmptyMessage(1)
                                        }
                                    }
                                }, data.data)
                            }else if(true==rb_weixin.isChecked){
                                // The shared Params.BUYTYPE field is set to "3" before WeChat pay
                                // starts.
                                Params.BUYTYPE="3"
                                WXPayTools.getInstance().WeixinPay(baseContext, data)
                            }else if(true==rb_yue.isChecked){
                                CommonUtil.showToask(baseContext, "支付成功！")
                                // The event is posted before finish, so it goes out while this
                                // activity is still registered.
                                EventBus.getDefault().post("vip购买成功")
                                finish()
                            }
                        }
                    }
                },true)

            }


        }
    }

    //支付处理
    internal var handler = @SuppressLint("HandlerLeak")
    /**
     * This handler works like the recharge screen's: what 0 shows success, posts the event and
     * finishes, while what 1 only shows a failure toast.
     */
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    CommonUtil.showToask(baseContext, "支付成功！")
                    EventBus.getDefault().post("vip购买成功")
                    finish()
                }
                //支付失败
                1 -> CommonUtil.showToask(baseContext, "支付失败！")
            }
        }
    }
    @Subscribe
    fun onMessageEvent(event:DataEvent){
        // A DataEvent carrying "vip购买成功" in data1 closes this screen. Any other DataEvent is
        // ignored.
        if ("vip购买成功"==event.data1){
            finish()
        }
    }
}
