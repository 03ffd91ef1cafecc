/*
 * Edits the user's nickname: the field starts from the "nickName" preference, and a delete icon
 * clears it. The title bar's right-hand save action posts the value to update_info. Only a
 * non-empty value is sent, and only a "100" response writes it back to preferences and closes the
 * screen.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.NoHttp

class ChangeTeachernameActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changename)
        changeTitle(intent.getStringExtra("title"), "保存")

        (findViewById(R.id.et_nicheng) as EditText).hint = "请输入昵称"
        (findViewById(R.id.et_nicheng) as EditText).setText(PreferencesUtils.getString(baseContext, "nickName"));
        (findViewById(R.id.img_del) as ImageView).setOnClickListener { (findViewById(R.id.et_nicheng) as EditText).setText("") }
        tv_right_title.setOnClickListener {
            // An empty field shows a prompt and sends nothing; whitespace-only text still passes
            // this check.
            if (TextUtils.isEmpty((findViewById(R.id.et_nicheng) as EditText).text.toString())) {
                showtoa("请输入内容")
                return@setOnClickListener
            }
            changenicheng()
        }
    }

    private fun changenicheng() {
        mRequest = NoHttp.createStringRequest(HttpIp.update_info, HttpIp.POST)
        mRequest.add("nickName", (findViewById(R.id.et_nicheng) as EditText).text.toString())
        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(data: Comment, code: String) {
                if ("100" == data.code) {
                    showtoa("修改成功")
                    // Writing the field back to preferences keeps the value onCreate pre-fills in
                    // step with the server; a failed request leaves the old nickname stored.
                    PreferencesUtils.putString(baseContext, "nickName", (findViewById(R.id.et_nicheng) as EditText).text.toString())
                    finish()
                }
            }
        }, true)
    }

}
