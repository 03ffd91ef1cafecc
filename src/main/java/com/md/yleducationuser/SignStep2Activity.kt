/*
 * Last step of registration or password reset: it takes a new password and posts it together with
 * the phone number ("id" extra) and SMS code ("name" extra). It posts to HttpIp.resetPwdBySmsCode
 * or to HttpIp.register, depending on whether the "type" extra is empty. Each request goes through
 * the base class's mRequest and getRequest with a CustomHttpListener. When the response code is
 * "100", it posts 注册成功 on EventBus so that the subscribed earlier sign-up screens finish, and then
 * finishes itself.
 */
package com.md.yleducationuser

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.CommentModel
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_sign_step2.*
import org.greenrobot.eventbus.EventBus

/**
 * 注册第二步
 */
class SignStep2Activity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_step2)
        changeTitle("设置密码")
        // Reset mode relabels the button. Only registration mode shows the agreement row, which
        // the checkbox test further down relies on.
        if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
            changeTitle("忘记密码")
            bt_signstep3.setText("设置密码")
        } else {
            ll_xieyi.setVisibility(View.VISIBLE)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.bt_signstep3//确定

            -> if (TextUtils.isEmpty(et_signpsd.text.toString())) {
                showtoa("请输入密码")
            } else if (et_signpsd.text.toString().length < 6) {
                showtoa("请输入6-20位密码")
            } else {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                    mRequest = NoHttp.createStringRequest(
                        HttpIp.resetPwdBySmsCode,
                        HttpIp.POST
                    )
                    mRequest.add("mobile", getIntent().getStringExtra("id"))
                    mRequest.add("smsCode", getIntent().getStringExtra("name"))
                    mRequest.add("newPassword", et_signpsd.text.toString())
                    getRequest(object : CustomHttpListener<CommentModel>(
                        baseContext,
                        true, CommentModel::class.java
                    ) {
                        override fun doWork(data: CommentModel, code: String) {
                            // With any other response code nothing happens in this callback, so
                            // the user stays on this screen.
                            if ("100" == data.getCode()) {
                                EventBus.getDefault().post("注册成功")
                                finish()
                            }
                        }
                    }, true)
                } else {
                    // This return leaves onClick entirely, so no request is built until the
                    // agreement box is ticked.
                    if (!cb_xieyi.isChecked()) {
                        showtoa("请勾选用户协议")
                        return
                    }
                    mRequest = NoHttp.createStringRequest(
                        HttpIp.register,
                        HttpIp.POST
                    )
                    // userType comes from the stored "type" preference, not from this screen's
                    // "type" extra, which is empty in this branch.
                    mRequest.add(
                        "userType",
                        PreferencesUtils.getString(baseContext, "type")
                    )
                    mRequest.add("mobile", getIntent().getStringExtra("id"))
                    mRequest.add("smsCode", getIntent().getStringExtra("name"))
                    mRequest.add("pass", et_signpsd.text.toString())
                    getRequest(object : CustomHttpListener<Comment>(
                        baseContext,
                        true, Comment::class.java
                    ) {
                        override fun doWork(data: Comment, code: String) {
                            if ("100" == data.getCode()) {
                                // The response's data field is saved as the "id" preference before
                                // the success event is posted and the screen closes.
                                PreferencesUtils.putString(
                                    baseContext, "id",
                                    data.getData()
                                )
                                EventBus.getDefault().post("注册成功")
                                finish()
                            }
                        }
                    }, true)
                }
            }
            R.id.img_psddel//删除

            -> et_signpsd.setText("")

            R.id.tv_xieyi//用户协议

            -> startActivity(
                Intent(
                    baseContext,
                    WebViewActivity::class.java
                ).putExtra("id", "用户协议").putExtra("code", "help")
            )
        }
    }

}
