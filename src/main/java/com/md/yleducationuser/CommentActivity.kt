/*
 * Shows the teacher passed in through intent extras and lets the user submit a star rating with a
 * written comment for the payCourseId extra. Rating changes update scoreNum; the submit button
 * checks for text, sends a POST to add_evaluate and, when the reply code is "100", posts a
 * DataEvent and closes.
 */
package com.md.yleducationuser

import android.os.Bundle
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_comment.*
import org.greenrobot.eventbus.EventBus

class CommentActivity : BaseActivity() {

    /**
     * Starts at "5" to match setStar(5F), so an untouched rating still sends a grade.
     */
    var scoreNum = "5"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        changeTitle("评价")
        initdata()
        tv_comtijiao.setOnClickListener {
            tijiao()
        }
    }

    private fun initdata() {
        GlideUtils.loadImg(intent.getStringExtra("img"), img_teacher)
        tv_teachername.text = intent.getStringExtra("name")
        tv_teachercontent.text = intent.getStringExtra("content")

        ratingbar.setStar(5F)
        ratingbar.setOnRatingChangeListener {
            // toInt truncates, so a rating of 3.5 is sent as "3".
            scoreNum = it.toInt().toString()
        }
    }

    private fun tijiao() {
        // Empty text stops here with a toast and no request is made.
        if (et_comment.text.toString().isEmpty()) {
            showtoa("请输入评价内容")
            return
        }
        mRequest = NoHttp.createStringRequest(HttpIp.add_evaluate, HttpIp.POST)
        mRequest.add("payCourseId", intent.getStringExtra("id"))
        mRequest.add("evaluateGrade", scoreNum)
        mRequest.add("evaluateInfo", et_comment.text.toString())
        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(data: Comment, code: String) {
                // Any other code leaves the screen open with the user's text intact.
                if ("100" == data.code) {
                    EventBus.getDefault().post(DataEvent("评价成功"))
                    finish()
                }
            }
        }, true)
    }
}
