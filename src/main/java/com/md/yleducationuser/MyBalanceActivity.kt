/*
 * Shows the user's balance, first from the value saved in preferences and then from a balance
 * request sent again on every onResume. A success code "100" writes the new balance back to
 * preferences and to the text view, so the saved value seeds the next opening of the screen. The
 * recharge button opens a popup, and the title's right action opens TransactionActivity. DataEvent
 * messages from EventBus either open BalanceRechargeActivity with the event's second value or
 * fetch the balance again.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.util.Log
import android.view.View
import com.md.base.BaseActivity
import com.md.model.BalanceM
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PopupczUtils
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_my_balance.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 余额
 */
class MyBalanceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_balance)
        changeTitle("我的余额","交易明细")
        EventBus.getDefault().register(this)
        initclick()
        // Shows the last saved balance at once, before the network value arrives from onResume.
        tv_balance.text = PreferencesUtils.getString(baseContext, "balance")
    }
    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the foreground, so the shown balance is fetched
        // again after any other screen closes.
        getdata(false)
        Log.i("支付","onResume")
    }
    private fun getdata(isload: Boolean) {
        Log.i("支付","MyBalanceActivitygetdata")
        mRequest =  NoHttp.createStringRequest(HttpIp.balance, HttpIp.POST);
        getRequest(object : CustomHttpListener<BalanceM>(baseContext, true,BalanceM::class.java ) {
            override fun doWork(data: BalanceM, code: String) {
                if ("100" == data.code) {
                    Log.i("支付","MyBalanceActivitygetdata===")
                    PreferencesUtils.putString(baseContext, "balance",data.data.balance)
                    tv_balance.text = data.data.balance

                }

            }
        }, isload)
    }

    private fun initclick() {
        bt_cz.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                PopupczUtils.showshare(baseContext)
            }
        })
        tv_right_title.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                StartActivity(TransactionActivity::class.java)
            }

        })
    }
    /**
     * Registered in onCreate. The action depends on whether data1 equals one of two literals, and
     * events with any other data1 are ignored.
     */
    @Subscribe
    fun onMessageEvent(event: DataEvent) {
        if("充值选择"==event.data1){
            StartActivity(BalanceRechargeActivity::class.java,event.data2)
        }
        if("充值成功"==event.data1){
            getdata(false)
        }
    }
}
