/*
 * Shows a bottom sheet with a loading image loaded through Glide, and ties the sheet's lifetime to
 * a coroutine job that the caller supplies. onCreateDialog opens the sheet fully expanded each
 * time it is shown. onViewCreated fills in the views and makes the left icon dismiss the sheet.
 * onDismiss then cancels the job, so whatever work the caller assigned to loadingFoodJob stops
 * when the sheet closes.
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
import com.selrobex.android.R.drawable as DrawableIds
import app.ui.binding.ImageTextBinding2 as ImageTextBinding
import com.bumptech.glide.Glide
import com.selrobex.android.cores.core_common_utils.utils.expandOnDrag
import com.selrobex.android.dialogs.BaseBottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selrobex.android.R.id as ViewIds
import kotlinx.coroutines.Job

class AiLoadingDialogFragment : BaseBottomSheetDialog() {
    private var binding: ImageTextBinding? = null
    /**
     * The caller assigns this after creating the fragment; it is public and lateinit because the
     * fragment never starts the job itself.
     */
    lateinit var loadingFoodJob: Job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ImageTextBinding.inflate(LayoutInflater.from(requireContext()))
        val dialog = this.dialog

        dialog?.setOnCancelListener { }

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment does not keep the destroyed view hierarchy
        // reachable while the fragment object lives on.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        expandOnDrag()

        (view.parent as? View)?.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))

        binding?.rightIcon?.let { Glide.with(requireContext()).load(DrawableIds.loadingImage).into(it) }
        binding?.leftIcon?.setOnClickListener {  dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The isInitialized check makes a dismiss before any job was handed in skip cancellation
        // instead of throwing UninitializedPropertyAccessException.
        if (this::loadingFoodJob.isInitialized)
            loadingFoodJob.cancel()
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: BottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet view and its behaviour are only available once the dialog is shown, so
        // expansion waits for this callback; if bottomSheet is not found, the default state is
        // kept.
        dialog.setOnShowListener { di ->
            val bottomSheet = (di as BottomSheetDialog).findViewById<FrameLayout>(ViewIds.bottomSheet)
            bottomSheet?.let {
                val behaviour = BottomSheetBehavior.from(it)
                behaviour.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        return dialog
    }
}
