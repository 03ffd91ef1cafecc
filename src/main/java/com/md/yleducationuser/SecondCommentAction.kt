/*
 * Fills a comment row's reply container with a preview of its latest reply, but only when the
 * comment has replies.
 */
package com.md.yleducationuser

import android.view.View
import android.widget.LinearLayout
import com.md.model.NewsDetailsM
import kotlinx.android.synthetic.main.item.view.*
import net.idik.lib.slimadapter.viewinjector.IViewInjector

class SecondCommentAction(val injector: CommentInjector, val data: NewsDetailsM.DataBean.CommentsBean) : IViewInjector.Action<LinearLayout> {

    override fun action(view: LinearLayout) {
        // Clearing first keeps a rebound row from stacking a second preview.
        view.removeAllViews()
        if (data.commentCtn.length > 0) {
            if (data.commentCtn != "0") {
                // At most one row is added whatever the count, and it is built from the
                // newNickName and newCommentInfo fields.
                var row = View.inflate(injector.activity, R.layout.item, null)
                var li_commnet = row.li_seconed
                var tv_ucommnet = row.tv_uname
                var tv_content = row.tv_content



                tv_ucommnet.text = data.newNickName + "："
                tv_content.text = data.newCommentInfo



                li_commnet.setOnClickListener(NoOpClickListener)
                view.addView(row)
            }
        }
    }
}
