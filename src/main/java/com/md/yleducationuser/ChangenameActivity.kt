/*
 * Single-field edit screen reused for four edits, picked by the "title" extra: skill, nickname,
 * detailed address or group chat name. onCreate sets the hint and prefill from that extra and
 * wires the right-title button, which rejects empty input and calls one of three request builders.
 * Each builder fills the shared mRequest with the endpoint and parameters and hands it to
 * getRequest. On response code "100" the value is cached in PreferencesUtils, or an EventBus event
 * is posted for the group name, and the screen finishes.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.text.TextUtils
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_changename.*
import org.greenrobot.eventbus.EventBus

class ChangenameActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changename)
        // The same title extra goes to changeTitle and also serves as the mode key for prefill,
        // dispatch and caching below.
        changeTitle(intent.getStringExtra("title"), "保存")

        val title = intent.getStringExtra("title")
        // With a missing or unknown title the field stays blank with no hint, and the save click
        // then matches no branch and sends nothing.
        if (title != null) {
            when (title) {
                "技能" -> {
                    et_nicheng.hint = "请输入技能"
                    // Prefill reads the local cache, so it shows the value from the last
                    // successful save made on this device.
                    et_nicheng.setText(PreferencesUtils.getString(baseContext, "skill"))
                }
                "修改群聊名称" -> {
                    et_nicheng.hint = "请输入群聊名称"
                    // Group names are not cached; the caller passes the current name in the "name"
                    // extra.
                    et_nicheng.setText(intent.getStringExtra("name"))
                }
                "修改昵称" -> {
                    et_nicheng.hint = "请输入昵称"
                    et_nicheng.setText(PreferencesUtils.getString(baseContext, "nickName"))
                }
                "修改详细地址" -> {
                    et_nicheng.hint = "请输入详细地址"
                    et_nicheng.setText(PreferencesUtils.getString(baseContext, "areaName"))
                }
            }
        }

        img_del.setOnClickListener { et_nicheng.setText("") }

        tv_right_title.setOnClickListener {
            // Only zero-length text is rejected; a field of spaces still goes through.
            if (TextUtils.isEmpty(et_nicheng.text.toString())) {
                showtoa("请输入内容")
                return@setOnClickListener
            }
            when (intent.getStringExtra("title")) {
                "技能" -> {
                    // Skill and nickname share one endpoint; changenicheng adds only the field
                    // that matches the current title.
                    changenicheng()
                }
                "修改昵称" -> {
                    changenicheng()
                }
                "修改详细地址" -> {
                    changenadd()
                }
                "修改群聊名称" -> {
                    update_groupName()
                }

            }
        }

    }

    /**
     * 修改昵称或技能
     */
    private fun changenicheng() {
        // mRequest must be assigned before getRequest is called, because getRequest sends whatever
        // this field holds.
        mRequest = NoHttp.createStringRequest(HttpIp.update_info, HttpIp.POST)
        when (intent.getStringExtra("title")) {
            "技能" -> {
                mRequest!!.add("skill", et_nicheng.text.toString())
            }
            "修改昵称" -> {
                mRequest!!.add("nickName", et_nicheng.text.toString())
            }
        }

        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(data: Comment, code: String) {
                // Any code other than "100" leaves the screen open with the typed text, and shows
                // no toast here.
                if ("100" == data.code) {
                    showtoa("修改成功")
                    when (intent.getStringExtra("title")) {
                        "技能" -> {
                            // Caching only after success keeps the next prefill in step with what
                            // the server accepted.
                            PreferencesUtils.putString(baseContext, "skill", et_nicheng.text.toString())
                        }
                        "修改昵称" -> {
                            PreferencesUtils.putString(baseContext, "nickName", et_nicheng.text.toString())
                        }

                    }

                    finish()
                }
            }

        }, true)
    }

    /**
     * 修改详细地址
     */
    private fun changenadd() {
        mRequest = NoHttp.createStringRequest(HttpIp.update_loacl, HttpIp.POST)
        mRequest!!.add("areaName", et_nicheng.text.toString())
        // The cached coordinates are sent unchanged with the typed address; this screen never
        // updates them.
        mRequest!!.add("lng", PreferencesUtils.getString(baseContext, "lng"))
        mRequest!!.add("lat", PreferencesUtils.getString(baseContext, "lat"))

        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(data: Comment, code: String) {
                if ("100" == data.code) {
                    showtoa("保存成功")
                    PreferencesUtils.putString(baseContext, "areaName", et_nicheng.text.toString())

                    finish()
                }
            }

        }, true)
    }

    /**
     * 修改群聊名称
     */
    private fun update_groupName() {
        mRequest = NoHttp.createStringRequest(HttpIp.update_groupName, HttpIp.POST)
        // The group id comes from the "id" extra supplied by the caller.
        mRequest!!.add("groupchatId", intent.getStringExtra("id"))
        mRequest!!.add("groupchatName", et_nicheng.text.toString())

        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(data: Comment, code: String) {
                if ("100" == data.code) {
                    // Listeners receive a plain string event, and the new name is not cached
                    // locally.
                    EventBus.getDefault().post("修改群名称成功")
                    finish()
                }
            }

        }, true)
    }
}
