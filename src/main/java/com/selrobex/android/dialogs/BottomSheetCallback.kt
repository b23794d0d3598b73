package com.selrobex.android.dialogs

/**
 * The next step of [ContactUsSendingBottomSheetsDialog]: run when its progress animation reaches
 * the last value. Does nothing unless an implementation overrides it.
 */
interface BottomSheetCallback {
    fun onComplete() {
    }
}
