/*
 * Shows a non-cancelable bottom sheet that asks an existing user to reconsider a data opt-in, with
 * a scrolling body, a "learn more" link and two buttons. onCreateView inflates the layout,
 * onViewCreated wires the buttons, the scroll-driven separator and the session-dependent texts,
 * and onCreateDialog hooks onDialogShow so the sheet opens fully expanded and cannot be dragged
 * away. Button clicks run in coroutines on lifecycleScope that call the two listener fields, which
 * report to the hosting activity when it implements BottomSheetVisibilityCallback. Only the
 * primary path dismisses the sheet.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.layout as ResourceIds
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.animateVisibility
import com.selrobex.android.cores.core_entity.enums.ChosenTopic
import com.selrobex.android.ui.fragments.AbstractFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ExistingUserDataOptInDisagreeBottomSheetDialogFragment : BaseBottomSheetDialog() {

    /**
     * Reports onSheetShown to the hosting activity only if it implements
     * BottomSheetVisibilityCallback, and otherwise does nothing. It runs from
     * onPrimaryClickCoroutine just before the dismiss, so the activity is notified while the sheet
     * is still showing.
     */
    val primaryClickListener = View.OnClickListener { v: View ->
        requireActivity().let {
            if (it is BottomSheetVisibilityCallback) {
                it.onSheetShown(this)
            }
        }
    }

    /**
     * Same check as primaryClickListener, but reports onSheetHidden. It is the secondary button's
     * only action, and the fragment does not dismiss itself afterwards.
     */
    val secondaryClickListener = View.OnClickListener { v: View ->
        requireActivity().let {
            if (it is BottomSheetVisibilityCallback) {
                it.onSheetHidden(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            ResourceIds.existingUserDataOptInDisagreeBottomSheet,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancelling off, a back press or a touch outside the sheet does not close it, so the
        // primary button is the close path shown here.
        isCancelable = false

        view.findViewById<ImageView>(ViewIds.grabber)

        // The parent is the sheet container. Making its background transparent leaves only the
        // inflated layout's own background visible.
        view.parent.let {
            (it as? View)?.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.transparent
                )
            )
        }

        // Clicks launch coroutines on lifecycleScope instead of acting directly, so the listener
        // work waits until the fragment is at least STARTED.
        view.findViewById<View>(ViewIds.primaryButton).setOnClickListener {
            onPrimaryClickCoroutine(this, it)
        }
        view.findViewById<View>(ViewIds.secondaryButton).setOnClickListener {
            onSecondaryClickCoroutine(this, it)
        }

        val separatorView = view.findViewById<View>(ViewIds.paragraphSeparator)
        // The vertical scroll offset drives the separator's visibility (see onScrollChanged).
        view.findViewById<NestedScrollView>(ViewIds.scrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                onScrollChanged(separatorView, v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        )

        // paragraph 1
        view.findViewById<TextView>(ViewIds.paragraph1).text = getString(
            if (SessionProvider.current()?.isActive() == true) {
                // A null session, or one that is not active, falls back to paragraph1. Only an
                // active session selects the Active variant.
                StringResources.paragraph1Active
            } else {
                StringResources.paragraph1
            }
        )

        // paragraph 2
        val learnMoreText = getString(StringResources.learnMore)
        // The learn-more text goes into the paragraph2 format string. The spans are then placed by
        // searching the formatted result for that text, case-sensitively.
        val paragraph2 = getString(StringResources.paragraph2, learnMoreText)

        // The spans run from the first occurrence of the learn-more text to the end of the whole
        // paragraph, not just to the end of that text. For example, in a 60-character paragraph
        // whose learn-more text starts at index 45, the colour, bold and click spans all cover
        // 45..60, including any characters after the link text.
        val learnMoreTextEndIndex = paragraph2.length
        val learnMoreTextStartIndex = paragraph2.indexOf(learnMoreText, 0, false)
        val paragraph2SpannableString = SpannableString(paragraph2)
        paragraph2SpannableString.apply {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        AppColors.linkText
                    )
                ),
                learnMoreTextStartIndex,
                learnMoreTextEndIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )

            // Make the span bold
            setSpan(
                StyleSpan(Typeface.BOLD),
                learnMoreTextStartIndex,
                learnMoreTextEndIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        // A tap opens the contact form only when the parent fragment is an AbstractFragment.
        // Otherwise, including when there is no parent, the tap does nothing. The Intent carries
        // topic ACCOUNT, sub_topic 0 and a flag marking this opt-in sheet as the source.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                parentFragment?.let {
                    if (it is AbstractFragment) {
                        it.goToContactUsForm(
                            Intent().putExtra("topic", ChosenTopic.ACCOUNT)
                                .putExtra("sub_topic", 0)
                                .putExtra(
                                    "is_from_existing_user_data_opt_in",
                                    true
                                )
                        )
                    }
                }
            }

            // super is not called, so the default link styling is replaced entirely.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor // Make the text color match the link style
                ds.isUnderlineText = false // Disable underline
            }
        }
        paragraph2SpannableString.setSpan(
            clickableSpan,
            learnMoreTextStartIndex,
            learnMoreTextEndIndex,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        view.findViewById<TextView>(ViewIds.paragraph2).apply {
            // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
            this.movementMethod = LinkMovementMethod.getInstance()
            this.text = paragraph2SpannableString
        }

        // Secondary
        view.findViewById<TextView>(ViewIds.secondaryButton).text = getString(
            if (SessionProvider.current()?.isActive() == true) {
                // Uses the same session check as paragraph 1, here to pick the secondary button
                // label.
                StringResources.secondaryButtonActive
            } else {
                StringResources.secondaryButton
            }
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast assumes the base class builds a BottomSheetDialog; any other Dialog type would
        // throw ClassCastException. Expansion is deferred to onDialogShow, which runs when the
        // dialog is shown.
        val dialog = super.onCreateDialog(savedInstanceState)
        (dialog as BottomSheetDialog).setOnShowListener { di: DialogInterface? ->
            onDialogShow(this, di)
        }
        return dialog
    }

    /**
     * Looks up the Material design_bottom_sheet container and does nothing if it is absent. It
     * expands the sheet and turns hiding off, so dragging down cannot hide it, matching the
     * non-cancelable setting.
     */
    private fun setupBottomSheet(bottomSheetDialog: BottomSheetDialog) {
        bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.let {

            val behavior = BottomSheetBehavior.from(it)

            // re-apply the current layout params before expanding
            it.apply {
                layoutParams = it.layoutParams
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isHideable = false
            }
        }
    }

    /**
     * launchWhenStarted suspends the block until the lifecycle is at least STARTED. The listener
     * runs before dismiss, so the activity hears of the click first.
     */
    private fun onPrimaryClickCoroutine(
        bottomSheetDialogFragment: ExistingUserDataOptInDisagreeBottomSheetDialogFragment,
        v: View
    ) = lifecycleScope.launchWhenStarted {
        primaryClickListener.onClick(v)
        bottomSheetDialogFragment.dismiss()
    }

    /**
     * Unlike the primary path, no dismiss follows here.
     */
    private fun onSecondaryClickCoroutine(
        bottomSheetDialogFragment: ExistingUserDataOptInDisagreeBottomSheetDialogFragment,
        v: View
    ) = lifecycleScope.launchWhenStarted {
        secondaryClickListener.onClick(v)
    }

    /**
     * Only newScrollY is used. The visibility checks keep animateVisibility from restarting on
     * every scroll event. Scrolling from 0 to 12 shows an INVISIBLE separator once, later events
     * at 30 or 50 change nothing, and returning to 0 hides it. A separator that is GONE is never
     * toggled.
     */
    private fun onScrollChanged(
        paragraphSeparator: View,
        v: NestedScrollView,
        newScrollX: Int,
        newScrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        if (newScrollY > 0) {
            // If scrolled, show the separator
            if (paragraphSeparator.visibility == View.INVISIBLE) {
                paragraphSeparator.animateVisibility(true)
            }
        } else {
            // If not scrolled, hide the separator
            if (paragraphSeparator.visibility == View.VISIBLE) {
                paragraphSeparator.animateVisibility(false)
            }
        }
    }

    /**
     * Expands the sheet, then setupBottomSheet expands it again and disables hiding.
     * dialogFragment is this same fragment, passed in from onCreateDialog's show listener.
     */
    private fun onDialogShow(dialogFragment: ExistingUserDataOptInDisagreeBottomSheetDialogFragment, d: DialogInterface?) {
        (d as BottomSheetDialog)
            .apply {
                findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
                    BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
                }
                dialogFragment.setupBottomSheet(this)

            }
    }
}
