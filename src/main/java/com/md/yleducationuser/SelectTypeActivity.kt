/*
 * Lets the user pick one of two roles, stores it under the "type" preference ("2" for tv_tercher,
 * "1" for tv_parent) and then opens SignActivity. The activity registers on the default EventBus
 * in onCreate and closes itself when the String event "注册成功" arrives.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.view.View
import com.md.base.BaseActivity
import com.md.utils.PreferencesUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SelectTypeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_type)
        changeTitle("选择身份");
        EventBus.getDefault().register(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.tv_tercher -> {
                PreferencesUtils.putString(baseContext,"type","2")
                StartActivity(SignActivity::class.java)

            }
            R.id.tv_parent -> {
                PreferencesUtils.putString(baseContext,"type","1")
                StartActivity(SignActivity::class.java)
            }
        }
    }

    @Subscribe
    fun onMessageEvent(event: String) {
        // Any other String posted to the bus is ignored.
        when (event) {
            "注册成功" -> {
                finish()
            }
        }
    }
}
