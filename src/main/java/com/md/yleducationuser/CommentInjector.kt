/*
 * Binds one top-level news comment into a SlimAdapter row: avatar, nickname, text and time, a
 * reply area driven by the reply count, and a delete button shown only on the signed-in user's own
 * comments. Each action and listener it creates receives this injector, which gives it the owning
 * NewsDetails1Activity.
 */
package com.md.yleducationuser

import com.md.model.NewsDetailsM
import com.md.utils.PreferencesUtils
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

class CommentInjector(val activity: NewsDetails1Activity) : SlimInjector<NewsDetailsM.DataBean.CommentsBean> {
    override fun onInject(data: NewsDetailsM.DataBean.CommentsBean, injector: IViewInjector<out IViewInjector<*>>) {
        injector.with(R.id.img_avater, AvatarAction(data))
        injector.text(R.id.tv_nick, data.nickName)
        injector.text(R.id.tv_content, data.commentInfo)
        injector.text(R.id.tv_time, data.createTime)
        // A count of "0" or "" hides the reply area. "1" shows the area without the see-all link.
        // "3" shows the area plus a see-all link that names 3 replies.
        if (data.commentCtn == "0") {
            injector.gone(R.id.li_hui)
        } else {
            if (data.commentCtn.isEmpty()) {
                injector.gone(R.id.li_hui)
            } else {
                injector.visible(R.id.li_hui)
                if (data.commentCtn.length > 0) {
                    if (data.commentCtn.toInt() > 1) {
                        injector.visible(R.id.tv_seeall)
                        injector.text(R.id.tv_seeall, "查看全部" + data.commentCtn + "条回复")
                    } else {
                        injector.gone(R.id.tv_seeall)
                    }
                } else {
                    injector.gone(R.id.tv_seeall)
                }

                injector.with(R.id.li_commnet_seconed, SecondCommentAction(this, data))
            }
        }
        // Compares the user id saved in preferences with the comment author's id.
        if (PreferencesUtils.getString(activity, "userId") == data.userId) {
            //如果是我自己的评论  就显示删除按钮
            injector.visible(R.id.tv_delete)
        } else {
            injector.gone(R.id.tv_delete)
        }

        // These listeners are attached even when their views are hidden.
        injector.clicked(R.id.tv_delete, DeleteClickListener(this, data))
        injector.clicked(R.id.tv_seeall, CommentDetailsClickListener(this, data))
        injector.clicked(R.id.li_commnet_replay, ReplyClickListener(this, data))
    }


}
