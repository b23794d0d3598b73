/*
 * Shows a non-cancelable bottom sheet that prompts the user to open the app's store listing.
 * onCreateView inflates the prompt layout, and onViewCreated wires the store and close buttons and
 * picks the message from the "is_cancelable" argument. onCreateDialog attaches a show listener
 * that forces the sheet into the expanded state once the dialog is on screen. The store button
 * opens the listing and leaves the sheet showing, and the close button, visible only when the
 * argument is true, is the only path in this class that dismisses it.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.R.id as DesignIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class BottomSheetFragment : BaseBottomSheetDialog() {
    /**
     * Opens the listing for this app's own package, first through a market: URI. If no installed
     * activity handles that scheme, startActivity throws ActivityNotFoundException and the same
     * listing is opened as an https web page instead.
     */
    private fun openPlayStoreListing() {
        val packageName = requireActivity().packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (throwable: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.dialog_store_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Disables back-press and outside-tap dismissal, so when the argument read below is false
        // the user has no way to close the sheet from this class.
        setCancelable(false)
        (view.parent as? View)?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )

        view.findViewById<View>(ViewIds.store_prompt_store_button).apply {
            setOnClickListener { onStoreButtonClicked(it) }
        }

        // Missing arguments or a missing key both read as false, which gives the required variant
        // with the close button gone.
        val cancelable = arguments?.getBoolean("is_cancelable") == true

        val closeButton = view.findViewById<View>(ViewIds.store_prompt_close_button)
        val storeButton = view.findViewById<TextView>(ViewIds.store_prompt_text)
        closeButton.setVisibleOrGone(cancelable)
        closeButton.setOnClickListener { onCloseButtonClicked(it) }
        // The message follows the same flag: the cancelable text when the close button is visible,
        // the required text otherwise. A null context leaves the text null.
        storeButton.text =
            context?.getString(
                if (cancelable) StringIds.store_prompt_cancelable_text
                else StringIds.store_prompt_required_text
            )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast requires the base class to build a BottomSheetDialog; any other Dialog type
        // throws ClassCastException here.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { onSheetShown(it) }

        return dialog
    }

    /**
     * Runs once the dialog is shown, when the sheet views exist. It expands the library's own
     * sheet container if present, then the app's sheet through expandBottomSheet.
     */
    private fun onSheetShown(di: DialogInterface) {
        val dialog = di as BottomSheetDialog
        val bottomSheet =
            dialog.findViewById<FrameLayout>(DesignIds.design_bottom_sheet)
        if (bottomSheet != null) {
            val behaviour = BottomSheetBehavior.from(bottomSheet)
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }

        expandBottomSheet(dialog)
    }

    private fun onStoreButtonClicked(view: View) {
        openPlayStoreListing()
    }

    private fun onCloseButtonClicked(view: View) {
        dismiss()
    }

    /**
     * A missing view skips the block. BottomSheetBehavior.from throws if the found view has no
     * BottomSheetBehavior in its layout params. Setting isHideable to false stops the sheet from
     * being dragged down to the hidden state.
     */
    private fun expandBottomSheet(bottomSheetDialog: BottomSheetDialog) {
        bottomSheetDialog.findViewById<FrameLayout>(ViewIds.store_prompt_sheet)
            ?.let { bottomSheet ->
                val behavior = BottomSheetBehavior.from(bottomSheet)
                val layoutParams = bottomSheet.layoutParams
                bottomSheet.layoutParams = layoutParams
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isHideable = false
            }
    }

    companion object {
    }
}
