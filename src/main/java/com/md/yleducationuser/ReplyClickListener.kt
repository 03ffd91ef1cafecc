/*
 * Puts the news details activity into reply mode for the tapped comment, then opens its message
 * input dialog.
 */
package com.md.yleducationuser

import android.view.View
import com.md.model.NewsDetailsM

class ReplyClickListener(val injector:CommentInjector,val data: NewsDetailsM.DataBean.CommentsBean) : View.OnClickListener {

    override fun onClick(v: View?) {

        injector.activity.reply = 1
        injector.activity.parentId = data.informationCommentId
        injector.activity.coverUserId =  data.userId
        injector.activity.showInputMsgDialog()

    }
}
