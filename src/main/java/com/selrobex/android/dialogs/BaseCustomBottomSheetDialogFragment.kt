/*
 * Sizes and styles a bottom sheet dialog for subclasses to share: onCreateDialog builds it with
 * the custom sheet style, and onStart resizes its window once it is shown. onDestroyView empties
 * the view cache through clearViewCache, which subclasses override for their own caches.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.selrobex.android.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseCustomBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private var viewCache: HashMap<*, *>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onStart() {
        super.onStart()
        val width = this.context?.resources?.getDimensionPixelSize(R.dimen.bottom_sheet_landscape_width)
        // Non-positive widths fall back to MATCH_PARENT
        val widthInt = width?.let { w -> w.takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT }
        // Height is always MATCH_PARENT; if the context or the dialog window is missing, the
        // window keeps its current size.
        widthInt?.let { this.dialog?.window?.setLayout(it, ViewGroup.LayoutParams.MATCH_PARENT) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(this.activity as Context,
            R.style.CustomBottomSheetDialog
        )
    }
    open fun clearViewCache() {
        viewCache?.clear()
    }
}
