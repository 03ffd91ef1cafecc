package com.md.yleducationuser

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.MaterialDialog

/**
 * Handles the cancel button: it only dismisses the dialog it was given.
 */
internal class DialogCancelListener(private val materialDialog: MaterialDialog) : OnBtnClickL {

    override fun onBtnClick() {
        materialDialog.dismiss()
    }
}
