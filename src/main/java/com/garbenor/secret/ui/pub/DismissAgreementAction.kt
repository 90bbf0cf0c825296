/*
 * Stores "1" under the isAgreen key in UserStore, then dismisses the dialog passed in.
 */
package com.garbenor.secret.ui.pub

import android.app.Dialog
import app.store.UserStore

/**
 * 协议弹窗中同意时记录同意状态并关闭弹窗。
 */
class DismissAgreementAction(private val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        UserStore.putString("isAgreen", "1")
        dialog.dismiss()
    }
}
