/*
 * Opens bottom sheet dialogs fully expanded. attachTo sets a show listener that first expands the
 * library's design_bottom_sheet frame and then, in expandSheet, expands the app's
 * bottom_sheet_container frame and makes it non-hideable.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selrobex.android.R.id as ViewIds

class BottomSheetHelper {
    fun attachTo(dialog: Dialog) {
        // Any other dialog type returns without a listener, so calling this on a plain Dialog does
        // nothing.
        if (dialog !is BottomSheetDialog) return
        // This replaces any show listener already set on the dialog.
        dialog.setOnShowListener {
            val d = it as BottomSheetDialog

            d.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
                // set initial state as expanded
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }

            expandSheet(d)
        }
    }

    private fun expandSheet(d: BottomSheetDialog) {
        // If the shown layout has no view with this id, nothing further happens.
        d.findViewById<FrameLayout>(ViewIds.bottom_sheet_container)?.let { sheet ->
            BottomSheetBehavior
                .from(sheet)
                .run {
                    val lp = sheet.layoutParams

                    sheet.layoutParams = lp

                    // keep expanded
                    state = BottomSheetBehavior.STATE_EXPANDED
                    // With hiding turned off, dragging the sheet down cannot hide it.
                    isHideable = false
                }
        }
    }
}
