/*
 * Shows a dialog with an optional title, message and two buttons, all driven by string arguments;
 * an empty or missing string hides its view. Callers set the public fields (colours, titleBold,
 * click listeners, dialogInterface) before the view is created, because onCreateView reads them
 * only once. onViewCreated routes both buttons to handlers that dismiss the dialog and then call
 * the matching listener. onCancel and onDismiss forward to dialogInterface, whose default does
 * nothing.
 */
package com.selrobex.android.dialogs

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.ButtonPairBinding
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone

class ConfirmationDialogFragment : BaseDialogFragment() {
    /**
     * Optional text colours; null keeps the colour from the layout.
     */
    var positiveTextColor: Int? = null
    var negativeTextColor: Int? = null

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
     * Receives the cancel and dismiss notifications forwarded from onCancel and onDismiss below;
     * replace it to observe them.
     */
    var dialogInterface: DialogInterface = object : DialogInterface {
        override fun cancel() {
            // Empty implementation
        }

        override fun dismiss() {
            // Empty implementation
        }
    }

    var titleBold = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent. binding stays non-null from here until onDestroyView clears
        // it.
        binding = ButtonPairBinding.inflate(LayoutInflater.from(requireContext()))

        // getString's default covers a missing key and the elvis covers null arguments, so both
        // cases give an empty string and a gone view.
        val argTitle =
            arguments?.getString("confirmation_dialog_title_key", "") ?: ""
        binding?.title?.apply {
            if (titleBold) {
                setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                setTypeface(Typeface.DEFAULT)
            }
            setVisibleOrGone(argTitle.isNotEmpty())
            text = argTitle
        }

        val argText =
            arguments?.getString("confirmation_dialog_content_key", "") ?: ""
        binding?.message?.apply {
            setVisibleOrGone(argText.isNotEmpty())
            text = argText
        }

        val argPositiveText =
            arguments?.getString("confirmation_dialog_positive_button_key", "") ?: ""
        // The binding's negativeButton view carries the positive text, the positive colour and the
        // positive click handler throughout, and positiveButton carries all of the negative ones.
        binding?.negativeButton?.apply {
            setVisibleOrGone(argPositiveText.isNotEmpty())
            text = argPositiveText
        }
        positiveTextColor?.let { color -> binding?.negativeButton.let { it?.setTextColor(color) } }

        val argNegativeText =
            arguments?.getString("confirmation_dialog_negative_button_key", "") ?: ""
        binding?.positiveButton?.apply {
            setVisibleOrGone(argNegativeText.isNotEmpty())
            text = argNegativeText
        }
        negativeTextColor?.let { color -> binding?.positiveButton.let { it?.setTextColor(color) } }

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the view references once the view is destroyed, so the fragment does not hold them
        // past its view lifecycle.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.negativeButton?.setOnClickListener {
            onPositiveClicked(it)
        }
        binding?.positiveButton?.setOnClickListener {
            onNegativeClicked(it)
        }
    }

    /**
     * Dismisses first, then passes the clicked view to the caller's listener.
     */
    private fun onPositiveClicked(view: View) {
        dismiss()
        positiveClickListener.onClick(view)
    }

    private fun onNegativeClicked(view: View) {
        dismiss()
        negativeClickListener.onClick(view)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dialogInterface.cancel()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialogInterface.dismiss()
    }
}
