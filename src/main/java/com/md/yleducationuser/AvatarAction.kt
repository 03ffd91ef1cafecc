/*
 * Loads a comment author's avatar into a rounded image view through GlideUtils when the adapter
 * binds that comment's row.
 */
package com.md.yleducationuser

import com.makeramen.roundedimageview.RoundedImageView
import com.md.model.NewsDetailsM
import com.md.utils.GlideUtils
import net.idik.lib.slimadapter.viewinjector.IViewInjector

class AvatarAction(val data: NewsDetailsM.DataBean.CommentsBean) : IViewInjector.Action<RoundedImageView> {

    override fun action(view: RoundedImageView) {
        GlideUtils.loadImgcer(data.avatar, view)
    }
}
