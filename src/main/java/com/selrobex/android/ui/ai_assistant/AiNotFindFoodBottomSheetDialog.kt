/*
 * Shows a bottom sheet telling the user that no food was found, with a retry action and two ways
 * back to the diary. The host sets the two suspend callbacks and hasAlternateText before the view
 * is created. onCreateDialog expands the sheet once it is shown, and onViewCreated fills in text
 * and wires the three clicks. Each click handler dismisses the sheet.
 */
package com.selrobex.android.ui.ai_assistant

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.ui.binding.RowLayoutBinding
import com.selrobex.android.cores.core_common_utils.utils.expandOnDrag
import com.selrobex.android.dialogs.BaseBottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selrobex.android.R.id as ViewIds
import kotlinx.coroutines.launch
import com.selrobex.android.R.string as StringIds

class AiNotFindFoodBottomSheetDialog : BaseBottomSheetDialog() {
    /**
     * Holds the binding only between onCreateView and onDestroyView, so every use goes through a
     * safe call.
     */
    private var binding: RowLayoutBinding? = null

    var onTryAgainClicked: suspend () -> Unit = {}
    var onBackToDiaryClicked: suspend () -> Unit = {}

    /**
     * Read only in onViewCreated, so it must be set before the sheet is shown to have any effect.
     */
    var hasAlternateText: Boolean = false

    private fun expandBottomSheet(dialog: DialogInterface) {
        // The sheet frame only exists once the dialog is shown, which is why this runs from the
        // show listener; if it is not found the sheet keeps its default state.
        val bottomSheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(ViewIds.bottomSheet)
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun onCancelDialog(dialog: DialogInterface) {
    }

    private fun onBackToDiaryClick(view: View) {
        dismiss()
    }

    /**
     * The callback starts in the fragment's lifecycleScope before dismiss is called, so it runs
     * alongside the dismissal instead of delaying it.
     */
    private fun onTryAgainClick(view: View) {
        lifecycleScope.launch {
            onTryAgainClicked.invoke()
        }
        dismiss()
    }

    /**
     * Wired to the title text. Besides running onBackToDiaryClicked, it finishes the hosting
     * activity, while the icon's handler only dismisses.
     */
    private fun onCloseClick(view: View) {
        lifecycleScope.launch {
            onBackToDiaryClicked.invoke()
        }
        dismiss()
        activity?.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates from the fragment context with no parent, and the container view becomes the
        // fragment's root.
        binding = RowLayoutBinding.inflate(LayoutInflater.from(context))

        dialog?.setOnCancelListener {
            onCancelDialog(it)
        }

        return binding?.container
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        expandOnDrag()

        // make the sheet's parent background transparent
        view.parent?.let {
            (it as? View)?.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
        }

        // When false, the detail and subtitle keep the text set in the layout.
        if (hasAlternateText) {
            binding?.detailText?.setText(StringIds.aiNotFindFoodAlternateDetail)
            binding?.subtitleText?.setText(StringIds.aiNotFindFoodAlternateSubtitle)
        }

        binding?.iconImage?.setOnClickListener {
            onBackToDiaryClick(it)
        }
        binding?.actionButton?.setOnClickListener {
            onTryAgainClick(it)
        }
        binding?.titleText?.setOnClickListener {
            onCloseClick(it)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: BottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener {
            expandBottomSheet(it)
        }
        return dialog
    }
}
