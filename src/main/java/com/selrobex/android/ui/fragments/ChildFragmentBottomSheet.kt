/*
 * Bottom sheet dialog that hosts one fragment, handed in through newInstance or setChildFragment.
 * The fragment is placed in a FragmentContainerView with a generated id. When shown, the sheet
 * opens expanded, cannot be hidden, and ignores taps outside. On large screens it is capped at a
 * maximum width, centered, given a top margin and rounded white top corners. On other screens it
 * simply fills the height. The child must be set before the view is created, or the dialog
 * dismisses itself.
 */
package com.selrobex.android.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import com.selrobex.android.AppDimens
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.BottomSheetHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrobex.android.R.id as ViewIds
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * BottomSheetDialogFragment that wraps a given child Fragment.
 */
class ChildFragmentBottomSheet : BottomSheetDialogFragment() {

    /**
     * Kept only in this field, not in arguments. An instance rebuilt by the system therefore
     * starts with null here.
     */
    private var childFragment: Fragment? = null

    fun setChildFragment(fragment: Fragment) {
        this.childFragment = fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val fragment = childFragment

        // With no child there is nothing to show, so the dialog closes and an empty FrameLayout
        // stands in as the view.
        if (fragment == null) {
            dismiss()
            return FrameLayout(requireContext())
        }

        val container = FragmentContainerView(requireContext()).apply {
            // The transaction below needs a real view id to target this container.
            id = View.generateViewId()
        }

        // The tag check stops a second copy of the child being added when the child manager
        // already holds one.
        if (childFragmentManager.findFragmentByTag("child") == null) {
            childFragmentManager.beginTransaction()
                .replace(container.id, fragment, "child")
                .commit()
        }

        return container
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        BottomSheetHelper().attachTo(dialog)

        // The sheet view and its behavior are only reachable once the dialog is showing, so
        // configuration waits for this listener.
        dialog.setOnShowListener { dialogInterface ->
            configureBottomSheet(dialog, dialogInterface)
        }

        return dialog
    }

    private fun configureBottomSheet(dialog: Dialog, di: DialogInterface) {
        // Returns quietly if the fragment is no longer attached to a context.
        val ctx = context ?: return
        val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout
        val isTablet = UIUtilsHolder.uiUtils.isLargeScreen(ctx)

        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.apply {
            skipCollapsed = true
            isHideable = false
            // With fit-to-contents off, the expanded state can use the full parent height instead
            // of the content height.
            isFitToContents = false
        }
        dialog.setCanceledOnTouchOutside(false)

        if (isTablet) {
            val screenWidth = resources.displayMetrics.widthPixels
            val maxWidth = UIUtils.dpToPx(ctx, AppDimens.sheetMaxWidth().toInt())
            val topMargin = UIUtils.dpToPx(ctx, AppDimens.sheetTopMargin().toInt())
            // Half the unused width goes to each side. Example: screen 2000 px and max 1200 px
            // give 400 px per side. When the screen is narrower than the max, the margin is 0.
            val horizontalMargin = ((screenWidth - minOf(screenWidth, maxWidth)) / 2)

            (bottomSheet.layoutParams as CoordinatorLayout.LayoutParams).apply {
                width = minOf(screenWidth, maxWidth)
                height = -1
                gravity = 49
                rightMargin = horizontalMargin
                leftMargin = horizontalMargin
                this.topMargin = topMargin
            }.run { bottomSheet.layoutParams = this }

            behavior.state = BottomSheetBehavior.STATE_EXPANDED

            (bottomSheet.parent as? View)?.apply {
                setBackgroundColor(ContextCompat.getColor(ctx, ColorIds.sheetContainerBackground))
            }

            // 24 is turned into pixels with the screen density. At density 3.0 the corner radius
            // is 72 px.
            val density = resources.displayMetrics.density
            val shapeModel = ShapeAppearanceModel.builder()
                .setTopLeftCorner(0, 24 * density)
                .setTopRightCorner(0, 24 * density)
                .build()

            MaterialShapeDrawable().apply {
                this.shapeAppearanceModel = shapeModel
                initializeElevationOverlay(ctx)
                setFillColor(ColorStateList.valueOf(Color.WHITE))
            }.also { shapeDrawable ->
                bottomSheet.outlineProvider = ViewOutlineProvider.BACKGROUND
                bottomSheet.clipToOutline = true
                bottomSheet.background = shapeDrawable
                // Clearing the tint leaves the white fill as it is.
                ViewCompat.setBackgroundTintList(bottomSheet, null)
            }

        } else {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheet.layoutParams.height = -1
        }
    }

    companion object {
        /**
         * Preferred entry point, since it sets the child before the view is created.
         */
        fun newInstance(child: Fragment): ChildFragmentBottomSheet {
            return ChildFragmentBottomSheet().apply {
                setChildFragment(child)
            }
        }
    }

}
