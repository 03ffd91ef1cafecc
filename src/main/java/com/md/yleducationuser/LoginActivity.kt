/*
 * Runs the login screen. On start it may close every other activity, starts a location request
 * tagged 3 whose fix is cached in Params and preferences, and shows the agreement popup until the
 * user accepts it once. The login button checks the inputs, posts the credentials, and then uses
 * the returned access token to ask for a RongCloud token. The second request's onFinally saves the
 * login data and routes the user. A string EventBus event lets a later screen close this one.
 */
package com.md.yleducationuser

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.amap.api.location.AMapLocation
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.LoginM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.md.utils.AMapLocationHelper
import com.md.utils.ActivityStack
import com.md.utils.PopupWindowXieyi
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.NoHttp
import io.rong.imlib.model.UserInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        changeTitle("登录")
        // Registration is needed for onMessageEvent to receive posted strings.
        EventBus.getDefault().register(this)
        // An "offLine" extra shows a forced-logout toast. It then closes all other activities,
        // whose names are built as the package plus localClassName, giving
        // "com.md.yleducationuser.LoginActivity".
        if (!TextUtils.isEmpty(this.intent.getStringExtra("offLine"))){
            showtoa("您的账号在别的设备登录，您被迫下线！")
            ActivityStack.getScreenManager().finishOtherActivity("com.md.yleducationuser."+this.localClassName)
        }
        // An "id" extra clears the other activities the same way, without the toast.
        if (!TextUtils.isEmpty(this.intent.getStringExtra("id"))){
            ActivityStack.getScreenManager().finishOtherActivity("com.md.yleducationuser."+this.localClassName)
        }

        AMapLocationHelper.getInstance(this.baseContext).clearCodes()
        // The callback receives the request tag in args, and only tag 3 is handled here.
        AMapLocationHelper.getInstance(this.baseContext).startLocation(3,object :AMapLocationHelper.LocationCallback{
            override fun doWork(location: AMapLocation?, success: Boolean, vararg args: Any?) {
                if (success){
                    if (args.contains(3)){
                        // The values are written both to process-wide Params fields and to
                        // preferences under "lng", "lat" and "cityName".
                        Params.CITYNAME = location!!.city.toString()
                        Params.LAT = location.latitude.toString()
                        Params.LNG = location.longitude.toString()

                        PreferencesUtils.putString(baseContext,"lng",location.longitude.toString())
                        PreferencesUtils.putString(baseContext,"lat",location.latitude.toString())
                        PreferencesUtils.putString(baseContext,"cityName",location.city.toString())
                    }

                }
            }
        })

        // A "first_xieyi" value of 0 means the agreement was never accepted. Accepting stores 1 so
        // the popup is not shown again, while cancelling finishes this activity.
        if (PreferencesUtils.getInt(this, "first_xieyi", 0) == 0) {
            PopupWindowXieyi.getInstance().getShareDialog(baseContext, object : PopupWindowXieyi.PopupYearWindowCallBack {
                override fun doWork() {
                    PreferencesUtils.putInt(this@LoginActivity, "first_xieyi", 1)
                }
            }, object : PopupWindowXieyi.PopupYearWindowCallBackCancle {
                override fun doCancle() {
                        finish()
                }

            })

        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.tv_forgetpsd -> StartActivity(ForgetPasswordActivity::class.java)
            R.id.tv_sign ->StartActivity(SelectTypeActivity::class.java)
            R.id.img_logindel -> findViewById<EditText>(R.id.et_loginphone).setText("")
            R.id.bt_login -> {
                // Only emptiness and length are checked. A 10-character entry such as "1380013800"
                // is rejected, while any 11 characters pass.
                if (TextUtils.isEmpty(this.findViewById<EditText>(R.id.et_loginphone).text.toString()) || this.findViewById<EditText>(R.id.et_loginphone).text.toString().length != 11) {
                    showtoa("请输正确手机号")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_loginpsd).text.toString())) {
                    showtoa("请输入密码")
                    return
                }

                // Each request is built into the shared mRequest field just before getRequest is
                // called, and the nested call reassigns it for the RongCloud request.
                mRequest = NoHttp.createStringRequest(HttpIp.login, HttpIp.POST)
                mRequest.add("accountType", "USERNAME")
                mRequest.add("username", findViewById<EditText>(R.id.et_loginphone).text.toString())
                mRequest.add("password", findViewById<EditText>(R.id.ed_loginpsd).text.toString())

                getRequest(object : CustomHttpListener<LoginM>(baseContext, true, LoginM::class.java) {
                    override fun doWork(t: LoginM, code: String) {
                        // Only code "100" continues, and any other login code does nothing further
                        // here.
                        if ("100" == t.code) {
                            mRequest = NoHttp.createStringRequest(HttpIp.rongCloud, HttpIp.POST)
                            // The login access token is sent unprefixed as the Authorization
                            // header.
                            mRequest.addHeader("Authorization", t.data.access_token)

                            getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
                                override fun doWork(data: Comment, code: String) {
                                    if ("100" == data.code) {
                                        try {
                                            // If data is not JSON with a "token" field, the
                                            // exception is caught and connect is skipped.
                                            PreferencesUtils.putString(baseContext, "rtoken",JSONObject(data.data).getString("token"))
                                            connect()
                                        } catch (e: Exception) {
                                        }
                                    }
                                }

                                // The login data is saved here rather than in doWork. So a
                                // RongCloud reply with code "-1" still completes the login, while
                                // doWork only handles "100".
                                override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                                    super.onFinally(obj, code, isNetSucceed)

                                    try {
                                        if ("-1" == code || "100" == code) {
                                            PreferencesUtils.putString(baseContext, "token", t!!.data.access_token)
                                            PreferencesUtils.putString(baseContext, "expires_in", t!!.data.expires_in)

                                            PreferencesUtils.putString(baseContext, "nickName", t!!.data.nickName)
                                            PreferencesUtils.putString(baseContext, "openid", t!!.data.openid)
                                            PreferencesUtils.putString(baseContext, "pass", t!!.data.pass)
                                            PreferencesUtils.putString(baseContext, "refresh_token", t!!.data.refresh_token)
                                            PreferencesUtils.putString(baseContext, "userId", t!!.data.userId)
                                            PreferencesUtils.putString(baseContext, "userType", t!!.data.userType)
                                            // For userType "2" with no nickname,
                                            // CompleteInfoActivity opens without the "login" flag
                                            // and this screen stays open. It is later closed by
                                            // onMessageEvent.
                                            if ("2"==t!!.data.userType) {
                                                if (TextUtils.isEmpty(t!!.data.nickName)) {
                                                    StartActivity(CompleteInfoActivity::class.java)
                                                } else {
                                                    PreferencesUtils.putInt(baseContext, "login", 1)
                                                    StartActivity(MainActivity::class.java)
                                                    finish()
                                                }
                                            }else{
                                                PreferencesUtils.putInt(baseContext, "login", 1)
                                                StartActivity(MainActivity::class.java)
                                                finish()
                                            }
                                        } else {
                                            // For any other code the server's "message" text is
                                            // shown. A missing key throws and is swallowed by the
                                            // catch below.
                                            showtoa(obj!!.getString("message")!!)
                                        }
                                    } catch (e: Exception) {
                                    }
                                }
                            }, false)
                        }
                    }


                }, true)

            }
        }

    }

    /**
     * Returns a fixed UserInfo whatever userId is passed.
     */
    private fun findUserById(userId: String): UserInfo {
                            return UserInfo("id","name", Uri.parse("headurl"))

    }

    /**
     * This receives every String posted on the default bus, and only the exact text "完善成功"
     * finishes the screen left open by the nickname branch.
     */
    @Subscribe
    fun onMessageEvent(description: String) {
        if ("完善成功"==description)
        finish()
    }
}
