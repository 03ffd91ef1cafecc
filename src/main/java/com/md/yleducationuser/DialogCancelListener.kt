package com.md.yleducationuser

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.MaterialDialog
import kotlin.jvm.internal.Ref

/**
 * Handles the cancel button: it only dismisses the dialog held in the shared Ref.
 */
internal class DialogCancelListener(private val materialDialog: Ref.ObjectRef<MaterialDialog>) : OnBtnClickL {

    override fun onBtnClick() {
        materialDialog.element.dismiss()
    }
}
