/*
 * A bottom-sheet dialog fragment that shows the gamification info. When the dialog is shown, it
 * pins the sheet open. After the view is created, it connects the ViewModel's actions, click
 * handling and view-state rendering to the inflated binding. Rendering happens on every viewState
 * emission for as long as the view exists.
 */
package com.selrobex.android.ui.gamification.info_sheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.dialog.DialogActionObserver
import databinding.GamificationInfoBottomSheetBinding
import com.selrobex.android.cores.core_common_utils.utils.expandOnDrag
import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.ui.gamification.GamificationInfoBottomSheetClickHandler
import com.selrobex.android.ui.gamification.GamificationInfoBottomSheetRenderer
import com.selrobex.android.ui.gamification.GamificationInfoBottomSheetViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class GamificationInfoBottomSheet :
    HiltGamificationInfoBottomSheetBase() {

    /**
     * The binding is non-null only between onCreateView and onDestroyView, so the fragment does
     * not keep a destroyed view hierarchy reachable.
     */
    private var binding: GamificationInfoBottomSheetBinding? = null
    val viewModel: GamificationInfoBottomSheetViewModel by viewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Setup waits for the show event because the sheet container it looks up belongs to the
        // shown dialog's layout.
        bottomSheetDialog.setOnShowListener { dialogInterface ->
            configureBottomSheet(dialogInterface)
        }
        return bottomSheetDialog
    }

    private fun configureBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        // This is the Material bottom-sheet container id. If the lookup returns null, the sheet
        // keeps its default behaviour.
        val bottomSheetInternal = bottomSheetDialog.findViewById<FrameLayout>(com.selrobex.android.R.id.design_bottom_sheet)
        bottomSheetInternal?.let { sheet ->
            val bottomSheetBehavior = BottomSheetBehavior.from(sheet)
            // The sheet cannot be hidden by dragging, has a 30dp peek height converted to pixels
            // for this display, and opens fully expanded.
            bottomSheetBehavior.isHideable = false
            bottomSheetBehavior.peekHeight = DisplayUtils.dpToPx(requireContext(), 30f)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated from the fragment's context without a parent, rather than with
        // the supplied inflater and container.
        val layoutInflater = LayoutInflater.from(context)
        binding = GamificationInfoBottomSheetBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        expandOnDrag()
        (view.parent as? View)?.setBackgroundColor(
            ContextCompat.getColor(requireContext(), android.R.color.transparent)
        )
        // Actions are observed before the binding check, so they are handled even if the early
        // return below is taken.
        DialogActionObserver(this, viewModel.actions)
        val currentBinding = binding ?: return
        // The handler is constructed only for its side effects, and no reference to it is kept.
        GamificationInfoBottomSheetClickHandler(currentBinding, viewModel)
        val dayOverviewBottomSheetRenderer =
            GamificationInfoBottomSheetRenderer(currentBinding)
        // Observing with viewLifecycleOwner stops rendering at onDestroyView, when the binding
        // held by the renderer is cleared.
        viewModel.viewState.observe(viewLifecycleOwner) {
            dayOverviewBottomSheetRenderer.render(it)
        }
    }

    companion object {
        fun newInstance(): GamificationInfoBottomSheet = GamificationInfoBottomSheet()
    }
}
