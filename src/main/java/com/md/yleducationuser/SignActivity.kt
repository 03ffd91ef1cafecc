/*
 * First registration screen: it checks the phone number and asks the server for an SMS code of
 * type REG. When that succeeds, it opens SignStep1Activity with the number and the returned code.
 * It registers with EventBus so that the 注册成功 string posted at the end of the flow closes it.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.md.base.BaseActivity
import com.md.utils.commonGet
import kotlinx.android.synthetic.main.activity_sign.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 注册
 */
class SignActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign)
        changeTitle("注册")
        EventBus.getDefault().register(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.bt_signstep//下一步

            -> if (TextUtils.isEmpty(et_signphone!!.getText().toString()) || et_signphone!!.getText()
                    .toString().length != 11
            ) {
                showtoa("请输入正确的手机号")
            } else {
                commonGet.getsmscode(
                    baseContext,
                    et_signphone!!.getText().toString(),
                    "REG",
                    object : commonGet.StringCallback {
                        // This runs only once the SMS request succeeds and passes the phone number
                        // and the returned code to the next screen as extras.
                        override fun doWork(code: String?) {
                            StartActivity(
                                SignStep1Activity::class.java,
                                et_signphone!!.getText().toString(),
                                code
                            )
                        }
                    }
                )
            }
            R.id.img_signdel//删除

            -> et_signphone!!.setText("")
        }
    }

    /**
     * Every String event reaches this subscriber, but only 注册成功 finishes the screen.
     */
    @Subscribe
    fun onMessageEvent(strEvent: String) {
        if ("注册成功" == strEvent) {
            finish()
        }
    }
}
