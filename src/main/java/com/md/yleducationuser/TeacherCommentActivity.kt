/*
 * Lets the user rate a teacher with stars and a text comment, then posts both with the teacher id
 * from the launching intent. The rating bar starts at five stars and keeps scoreNum in step as a
 * whole-number string. The submit button checks the text, sends the request and closes the screen
 * when the server answers "100".
 */
package com.md.yleducationuser

import android.os.Bundle
import android.view.View
import com.hedgehog.ratingbar.RatingBar
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_teacher_comment.*

class TeacherCommentActivity : BaseActivity() {
    // Stays "5" unless the user moves the bar, matching the initial setStar(5F).
    var scoreNum = "5"//评价分数
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_comment)
        changeTitle("评价")
        initdata()
        tv_teacomtijiao.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tijiao()
            }
        })
    }

    private fun initdata() {
        tearatingbar.setStar(5F)
        tearatingbar.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingCount: Float) {
                // Truncates rather than rounds, so 3.5 stars becomes "3".
                scoreNum = ratingCount.toInt().toString()
            }
        })
    }

    /**
     * 提交评价
     */
    private fun tijiao() {
        // Because this branch returns, the lines after the else run only when the text is not
        // empty.
        if (et_teacomment.text.toString().length == 0) {
            showtoa("请输入评价内容")
            return
        } else
            mRequest = NoHttp.createStringRequest(HttpIp.teacherEvaluate, HttpIp.POST)
        // The teacher id comes from the "id" extra of the launching intent.
        mRequest.add("teacherId", intent.getStringExtra("id"))
        mRequest.add("evaluateGrade", scoreNum)
        mRequest.add("evaluateInfo", et_teacomment.text.toString())

        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(datas: Comment, code: String) {
                if ("100" == datas.code) {
                    finish()
                }
            }
        }, true)
    }
}
