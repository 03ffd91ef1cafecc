/*
 * Asks the user to confirm before a comment is deleted, using a dialog with cancel and confirm
 * buttons.
 */
package com.md.yleducationuser

import android.view.View
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.MaterialDialog
import com.md.model.NewsDetailsM

internal class DeleteClickListener(val injector: CommentInjector, val data: NewsDetailsM.DataBean.CommentsBean) : View.OnClickListener {


    override fun onClick(v: View?) {
        // A new dialog is built on each click.
        val materialDialog = MaterialDialog(injector.activity)
        materialDialog.content("确定要删除该条评论？").btnText("取消", "确定")
                .showAnim(BounceTopEnter())
                .isTitleShow(false)
                .dismissAnim(SlideBottomExit())
                .show()
        // The left button only closes the dialog. The right button asks the activity to delete the
        // comment by its id, then closes the dialog.
        materialDialog.setOnBtnClickL(
                DialogCancelListener(materialDialog),
                object : OnBtnClickL {
                    override fun onBtnClick() {
                        injector.activity.getDelCommentData(data.informationCommentId)
                        materialDialog.dismiss()
                    }
                })
    }
}
