/*
 * Shows an error dialog on the same button-pair layout as the confirmation dialog, with the title,
 * message and button texts read from "error_dialog_*" argument strings. An empty or missing string
 * hides the matching view. A button click dismisses the dialog and then calls
 * positiveClickListener or negativeClickListener, both of which do nothing by default.
 */
package com.selrobex.android.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.ButtonPairBinding
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.ui.fragments.BaseDialogFragment

class ErrorDialogFragment : BaseDialogFragment() {
    private var binding: ButtonPairBinding? = null

    var positiveClickListener = View.OnClickListener { defaultPositiveClick(it) }

    private fun defaultPositiveClick(view: View) {
        // Empty implementation
    }

    var negativeClickListener = View.OnClickListener { defaultNegativeClick(it) }

    private fun defaultNegativeClick(view: View) {
        // Empty implementation
    }

    /**
     * Attaches the click handlers here, after onCreateView has set binding; while binding is null,
     * the safe calls leave the buttons without handlers.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        
        binding?.negativeButton?.setOnClickListener {
            onPositiveClicked(it)
        }
        binding?.positiveButton?.setOnClickListener {
            onNegativeClicked(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is non-null from here until onDestroyView.
        binding = ButtonPairBinding.inflate(LayoutInflater.from(requireContext()))

        val argTitle =
            arguments?.getString("error_dialog_title_key", "") ?: ""
        binding?.title?.apply {
            setVisibleOrGone(argTitle.isNotEmpty())
            text = argTitle
        }

        val argText =
            arguments?.getString("error_dialog_content_key", "") ?: ""
        binding?.message?.apply {
            setVisibleOrGone(argText.isNotEmpty())
            text = argText
        }

        val argPositiveText =
            arguments?.getString("error_dialog_positive_button_key", "") ?: ""
        // As in the confirmation dialog, negativeButton shows the positive text and triggers the
        // positive handler, and positiveButton holds the negative side.
        binding?.negativeButton?.apply {
            setVisibleOrGone(argPositiveText.isNotEmpty())
            text = argPositiveText
        }

        val argNegativeText =
            arguments?.getString("error_dialog_negative_button_key", "") ?: ""
        binding?.positiveButton?.apply {
            setVisibleOrGone(argNegativeText.isNotEmpty())
            text = argNegativeText
        }

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears the view references when the view is destroyed.
        binding = null
    }

    private fun onPositiveClicked(view: View) {
        dismiss()
        positiveClickListener.onClick(view)
    }

    private fun onNegativeClicked(view: View) {
        dismiss()
        negativeClickListener.onClick(view)
    }
}
