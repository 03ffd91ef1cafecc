/*
 * Opens the comment details screen for a tapped comment, passing the comment's fields to it as
 * intent extras.
 */
package com.md.yleducationuser

import android.content.Intent
import android.view.View
import com.md.model.NewsDetailsM

class CommentDetailsClickListener(val injector: CommentInjector, val data: NewsDetailsM.DataBean.CommentsBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The author's id goes under both coverUserId and userId, and commentCtn carries the
        // activity's own count as a string, not this comment's count.
        injector.activity.startActivity(Intent(injector.activity, CommnentDetailsActivity::class.java)
                .putExtra("id", data.informationCommentId)
                .putExtra("avatar", data.avatar)
                .putExtra("nickName", data.nickName)
                .putExtra("commentInfo", data.commentInfo)
                .putExtra("createTime", data.createTime)
                .putExtra("coverUserId", data.userId)
                .putExtra("informationId",data.informationId)
                .putExtra("userId",data.userId)
                .putExtra("commentCtn","${injector.activity.commentCtn}"))
    }
}
