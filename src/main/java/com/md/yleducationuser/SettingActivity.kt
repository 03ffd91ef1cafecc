/*
 * Builds the settings screen and sends each tapped row to its action. onCreate fills the version
 * and cache-size labels once. onClick then does one of several things: it opens WebViewActivity
 * with a title and content key, opens feedback, runs an update check, or shows a two-button
 * MaterialDialog whose confirm button clears the cache or logs out. Logout blanks the stored
 * profile and token through PreferencesUtils, logs out of RongIM and replaces this screen with
 * LoginActivity.
 */
package com.md.yleducationuser

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.MaterialDialog
import com.md.base.BaseActivity
import com.md.utils.CommonUtil
import com.md.utils.GlideCacheUtil
import com.md.utils.PreferencesUtils
import com.md.utils.UpdateVersionDialog
import com.md.utils.commonGet
import io.rong.imkit.RongIM
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置
 */
class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        changeTitle("设置")
        // The version from BaseActivity.getVersion is prefixed with V, so a version of 1.2.0 is
        // shown as V1.2.0.
        tv_version!!.text = String.format("V%s", BaseActivity.getVersion(baseContext))
        // The cache size is measured once on creation; the clear action below overwrites this
        // label instead of measuring again.
        tv_carch!!.text = GlideCacheUtil.getInstance().getCacheSize(baseContext)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            // The three document rows all open WebViewActivity, passing the page title as "id" and
            // the content key as "code"; only these extras differ between them.
            R.id.tv_about//关于我们

            -> startActivity(
                Intent(
                    baseContext,
                    WebViewActivity::class.java
                ).putExtra("id", "关于我们").putExtra("code", "gywm")
            )
            R.id.tv_yhxieyi//用户协议

            -> startActivity(
                Intent(
                    baseContext,
                    WebViewActivity::class.java
                ).putExtra("id", "用户协议").putExtra("code", "help")
            )
            R.id.tv_yszhengce//隐私政策

            -> startActivity(
                Intent(
                    baseContext,
                    WebViewActivity::class.java
                ).putExtra("id", "隐私政策").putExtra("code", "yszc")
            )
            R.id.ll_huancun//缓存

            -> {
                // The dialog is shown before its listeners are attached. The first listener
                // belongs to the cancel button and the second to the confirm button, in the same
                // order as btnText.
                val dialog = MaterialDialog(this)
                dialog.content("清除緩存")
                    .btnText("取消", "确定")
                    .showAnim(BounceTopEnter())
                    .isTitleShow(false)
                    .dismissAnim(SlideBottomExit()).show()
                dialog.setOnBtnClickL(OnBtnClickL {
                    dialog.dismiss()
                }, OnBtnClickL {
                    dialog.dismiss()
                    // The cache is cleared with the application context, and the label is then set
                    // to a fixed 0.00KB.
                    CommonUtil.clearAllCache(applicationContext)
                    tv_carch!!.text = "0.00KB"
                })
            }
            R.id.tv_exit//退出

            -> {
                val dialog = MaterialDialog(this)
                dialog.content("确定退出登录")
                    .btnText("取消", "确定")
                    .showAnim(BounceTopEnter())
                    .isTitleShow(false)
                    .dismissAnim(SlideBottomExit()).show()
                dialog.setOnBtnClickL(OnBtnClickL {
                    dialog.dismiss()
                }, OnBtnClickL {
                    // Logout blanks each stored profile field, the token and childrenId, and sets
                    // login to 0, so later reads of these keys find an empty session.
                    PreferencesUtils.putString(baseContext, "nickName", "")
                    PreferencesUtils.putString(baseContext, "mobile", "")
                    PreferencesUtils.putString(
                        baseContext,
                        "cityName",
                        ""
                    )
                    PreferencesUtils.putString(
                        baseContext,
                        "regionName",
                        ""
                    )
                    PreferencesUtils.putString(baseContext, "areaName", "")
                    PreferencesUtils.putString(baseContext, "token", "")
                    PreferencesUtils.putString(baseContext, "avatar", "")
                    PreferencesUtils.putInt(baseContext, "login", 0)
                    PreferencesUtils.putString(baseContext, "childrenId", "")
                    // The RongIM session is closed before LoginActivity opens with the extra
                    // "exit". finish then removes settings from the back stack.
                    RongIM.getInstance().logout()
                    StartActivity(LoginActivity::class.java, "exit")
                    finish()
                })
            }
            R.id.tv_feedback//意见反馈

            -> StartActivity(FeedBackActivity::class.java)
            R.id.ll_version//检查更新

            -> {
                commonGet.update(
                    baseContext,
                    true, object : commonGet.UpdateCallback {
                        override fun doWork(url: String?, desc: String?, forced: String?) {
                            // Only the exact string "1" makes the update forced; null or any other
                            // value gives an optional update dialog.
                            var isForced = false
                            if ("1" == forced) {
                                isForced = true
                            }
                            UpdateVersionDialog(
                                baseContext,
                                this@SettingActivity,
                                url,
                                desc, isForced
                            ).show()
                        }
                    },
                    true
                )
            }
        }
    }

}
