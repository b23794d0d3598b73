/*
 * Bottom sheet base that builds its dialog with a fixed style and resizes the window on every
 * resume from a dimension resource. A positive dimension is used as the width and any other value
 * gives full width, while the height is always match parent.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.style as StyleRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    override fun onResume() {
        super.onResume()
        val currentDialog = dialog
        // parentWidth is null when the fragment has no context, and in that case the window size
        // is left unchanged.
        val parentWidth: Int? = context?.run {
            resources?.getDimensionPixelSize(Dimens.bottomSheetWidth)
        }
        parentWidth?.let {
            // A non-positive configured width means full width
            currentDialog?.window?.setLayout(
                if (it > 0) it else ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(activity as Context, StyleRes.bottomSheetStyle)
    }
}
