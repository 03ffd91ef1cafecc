/*
 * Verification-code screen shared by registration and password reset. A non-empty "type" extra
 * selects reset mode, which changes the title and the SMS code type and is passed on to
 * SignStep2Activity as "forget". The phone number arrives in the "id" extra. A TimeCount tied to
 * tv_getcode starts on entry, and each successful resend starts it again.
 */
package com.md.yleducationuser

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.md.base.BaseActivity
import com.md.utils.TimeCount
import com.md.utils.commonGet
import kotlinx.android.synthetic.main.activity_sign_step1.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 注册第一步
 */
class SignStep1Activity : BaseActivity() {
    /**
     * This is null until onCreate, so the resend callbacks reach it with a safe call.
     */
    private var time: TimeCount? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_step1)
        changeTitle("注册")
        if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
            changeTitle("忘记密码")
        }
        tv_phone.setText("已向手机号 " + intent.getStringExtra("id"))
        EventBus.getDefault().register(this)
        // The timer is built with 60000, 1000 and the get-code view and starts at once, so the
        // countdown runs from the moment the screen opens.
        time = TimeCount(60000, 1000, tv_getcode, baseContext)
        time!!.start()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.bt_signstep2//下一步

            -> if (TextUtils.isEmpty(edcode.text.toString()) || edcode.text.toString().length < 6
            ) {
                showtoa("请输入验证码")
            } else {
                // The entered code travels under the "name" extra, which SignStep2Activity sends
                // as smsCode.
                val intent2 = Intent(
                    baseContext,
                    SignStep2Activity::class.java
                ).putExtra("id", getIntent().getStringExtra("id"))
                    .putExtra("name", edcode.text.toString())

                if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                    intent2.putExtra("type", "forget")
                }
                startActivity(intent2)
            }
            R.id.tv_getcode//获取验证码

            -> {
                // A resend uses UPDATE in reset mode and REG otherwise; the timer restarts only
                // when the success callback runs.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                    commonGet.getsmscode(
                        baseContext,
                        getIntent().getStringExtra("id"),
                        "UPDATE",
                        object : commonGet.StringCallback {
                            override fun doWork(code: String?) {
                                time?.start()
                            }
                        }
                    )
                } else {
                    commonGet.getsmscode(
                        baseContext,
                        getIntent().getStringExtra("id"),
                        "REG",
                        object : commonGet.StringCallback {
                            override fun doWork(code: String?) {
                                time?.start()
                            }
                        }
                    )
                }
            }
        }
    }

    @Subscribe
    fun onMessageEvent(strEvent: String) {
        if ("注册成功" == strEvent) {
            finish()
        }
    }
}
