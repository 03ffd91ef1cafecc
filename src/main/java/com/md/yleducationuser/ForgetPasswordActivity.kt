/*
 * Lets the user start a password reset by entering a phone number. The step button checks the
 * number, then asks commonGet for an SMS code with type "UPDATE". On callback it opens
 * SignStep1Activity with the number, the returned string and type "forget". The activity is
 * registered on the default EventBus in onCreate and finishes itself when the 注册成功 string is
 * posted, so the reset flow does not return to this screen.
 */
package com.md.yleducationuser

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.md.base.BaseActivity
import com.md.utils.commonGet
import kotlinx.android.synthetic.main.activity_forget_password.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

//找回密码
class ForgetPasswordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        changeTitle("找回密码")
        EventBus.getDefault().register(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.bt_signstep -> {
                // Only non-empty input of exactly 11 characters passes; the content is not checked
                // further before the SMS request.
                if (TextUtils.isEmpty(et_signphone.text.toString()) || et_signphone.text.toString().length != 11) {
                    showtoa("请输入正确的手机号")
                } else {
                    commonGet.getsmscode(baseContext, et_signphone.text.toString(), "UPDATE", object : commonGet.StringCallback {
                        override fun doWork(obj: String?) {
                            startActivity(Intent(baseContext, SignStep1Activity::class.java)
                                    .putExtra("id", et_signphone.text.toString())
                                    .putExtra("name", obj)
                                    .putExtra("type", "forget")
                            )
                        }
                    })
                }
            }
            R.id.img_signdel -> {
                et_signphone.setText("")
            }
        }
    }

    @Subscribe
    fun onMessageEvent(message: String) {
        if ("注册成功" == message) {
            finish()
        }
    }
}
