/*
 * Acts as the launch screen: after a fixed delay it asks for location, camera, storage and
 * phone-call permissions. Once the permission callback reports a grant, it forwards to the
 * welcome, login or main screen depending on two stored flags. The wait runs on a plain background
 * thread so the main thread is not blocked, and the permission request is posted back to the UI
 * thread.
 */
package com.md.yleducationuser

import android.Manifest
import android.os.Bundle
import android.os.SystemClock
import android.widget.Toast
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.md.base.BaseActivity
import com.md.utils.PreferencesUtils

class QdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qd)
        // Show the splash screen, then request permissions and route to the next screen
        object : Thread() {
            override fun run() {
                // Sleeps 3700 ms off the main thread; the splash layout stays visible for that
                // time.
                SystemClock.sleep(3700)
                this@QdActivity.runOnUiThread(Runnable {
                    val list: MutableList<String> = ArrayList()
                    list.add(Manifest.permission.ACCESS_FINE_LOCATION)
                    list.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    list.add(Manifest.permission.CAMERA)
                    list.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                    list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    list.add(Manifest.permission.CALL_PHONE)
                    // All six permissions go in one request, so a single callback reports the
                    // combined outcome.
                    XXPermissions.with(baseContext)
                        .permission(list).request(object : OnPermission {
                            override fun hasPermission(granted: List<String>, isAll: Boolean) {
                                // isAll is false when only some permissions were granted; the user
                                // is told, but routing still continues.
                                if (!isAll) {
                                    Toast.makeText(baseContext, "获取权限成功，部分权限未正常授予", Toast.LENGTH_SHORT).show()
                                }

                                // Only a stored "frist" of 1 skips the welcome screen; then a
                                // "login" of 1 goes to the main screen and anything else goes to
                                // login. The finish() below removes the splash from the back
                                // stack.
                                if (PreferencesUtils.getInt(baseContext, "frist") == 1) {
                                    if(PreferencesUtils.getInt(baseContext,"login")==1){
                                        StartActivity(MainActivity::class.java)
                                    }else{
                                        StartActivity(LoginActivity::class.java)
                                    }
                                } else {
                                    StartActivity(WelComeActivity::class.java)
                                }
                                finish()
                            }

                            override fun noPermission(denied: List<String>, quick: Boolean) {
                                // quick means the denial is permanent, so the system settings page
                                // is opened; in neither branch does this screen route onward or
                                // finish.
                                if (quick) {
                                    Toast.makeText(baseContext, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show()
                                    XXPermissions.gotoPermissionSettings(baseContext)
                                } else {
                                    Toast.makeText(baseContext, "获取权限失败", Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
                })
            }
        }.start()
    }
}
