/*
 * Next step that only runs the interface's default onComplete.
 */
package com.selrobex.android.dialogs

class DefaultNextStep : BottomSheetCallback {
    override fun onComplete() {
        super<BottomSheetCallback>.onComplete()
    }
}
