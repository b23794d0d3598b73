/*
 * Shows a non-draggable onboarding bottom sheet that asks the user to agree or decline data use,
 * and logs analytics for the view, the choice and the privacy link. The showing screen passes its
 * handlers through the setters. The agree path logs, writes consent flags through the utility
 * helper, may start the session helper's Iterable setup, then runs the continue handler and
 * dismisses. Decline only logs and runs the decline handler, leaving dismissal to that handler.
 * The privacy text and the close button run their own handlers; when none is set, the defaults
 * open the parent fragment's privacy screen or dismiss.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.animateVisibility
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.R.string as CommonStrings
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.launch
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.layout as ResourceIds
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds

class OnboardingDataOptInBottomSheetDialogFragment :
    BaseBottomSheetDialogFragment() {

    /**
     * Each listener reads its handler property at click time, so a setter called after the view
     * exists still takes effect.
     */
    val agreeClickListener = View.OnClickListener { onContinueClick() }
    val disagreeClickListener = View.OnClickListener { onDeclineClick() }

    // Set by the screen that shows the sheet; not saved, so a recreated sheet runs the defaults.
    private var onPrivacyPolicyClick: (() -> Unit)? = null
    private var onContinueClick: () -> Unit = { }
    private var onDeclineClick: () -> Unit = { }
    /**
     * The default close only dismisses; no analytics or consent are written.
     */
    private var onCloseClick: () -> Unit = { dismiss() }

    fun setOnPrivacyPolicyClick(action: () -> Unit) {
        onPrivacyPolicyClick = action
    }

    fun setOnContinueClick(action: () -> Unit) {
        onContinueClick = action
    }

    fun setOnDeclineClickListener(action: () -> Unit) {
        onDeclineClick = action
    }

    fun setOnCloseClick(action: () -> Unit) {
        onCloseClick = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, so a recreated sheet logs another view event.
        lifecycleScope.launch { sendViewAnalytics() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(ResourceIds.dialogOnboardingDataOptIn, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog)?.behavior?.isDraggable = false
        val template = view.findViewById<ImageView>(ViewIds.optInImage)

        (view.parent as? View)?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )

        val agree = view.findViewById<View>(ViewIds.agreeButton)
        agree.setOnClickListener { onAgreeClicked(it) }

        view.findViewById<View>(ViewIds.disagreeButton).setOnClickListener { onDisagreeClicked(it) }

        val indicator = view.findViewById<View>(ViewIds.scrollShadow)
        val scrollView = view.findViewById<NestedScrollView>(ViewIds.contentScrollView)
        scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                updateScrollIndicator(
                    indicator,
                    v,
                    scrollX,
                    scrollY,
                    oldScrollX,
                    oldScrollY
                )
            })

        // The whole privacy string gets one underline span, from 0 to its length; an empty string
        // gets an empty span.
        val privacyUrl = getString(StringResources.privacyPolicy)
        val spannableLength = privacyUrl.length
        val spannableText = SpannableString(privacyUrl).apply {
            setSpan(
                UnderlineSpan(),
                0,
                spannableLength,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        val textView = view.findViewById<TextView>(ViewIds.privacyPolicyText).apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = spannableText
        }

        // The click is handled by this view listener, which covers the whole text view.
        textView.setOnClickListener { onPrivacyPolicyClicked(it) }

        val closeButton = view.findViewById<View>(ViewIds.closeButton)
        closeButton.setOnClickListener { onCloseClicked(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        BottomSheetHelper().attachTo(dialog)
        return dialog
    }

    /**
     * Agree and disagree events are the same except for the "value" extra, which analytics uses to
     * tell the two choices apart.
     */
    private suspend fun sendAgreeAnalytics() {
        IAnalyticsUtils.trackEvent(
            context = requireContext(),
            eventName = "data_consent_save",
            pageTitle = "data_consent_opt_in_onboarding",
            action = "save",
            entity = "data_consent",
            featureIsPremium = false,
            extraParams = arrayOf("value" to "agree")
        )
    }

    private suspend fun sendDisagreeAnalytics() {
        IAnalyticsUtils.trackEvent(
            context = requireContext(),
            eventName = "data_consent_save",
            pageTitle = "data_consent_opt_in_onboarding",
            action = "save",
            entity = "data_consent",
            featureIsPremium = false,
            extraParams = arrayOf("value" to "disagree")
        )
    }

    private suspend fun sendViewAnalytics() {
        IAnalyticsUtils.trackEvent(
            context = requireContext(),
            eventName = "data_consent",
            pageTitle = "data_consent_opt_in_onboarding",
            action = "view",
            entity = "data_consent",
            featureIsPremium = false
        )
    }

    /**
     * Uses logEvent with nested key/value arrays rather than trackEvent; it runs on the agree
     * path, after the consent writes.
     */
    private suspend fun sendPrivacyButtonAnalytics() {
        IAnalyticsUtils.logEvent(
            requireContext(),
            "button_data_privacy_consent",
            arrayOf(arrayOf("screen_name", "data_consent"))
        )
    }

    private fun onAgreeClicked(view: View) {
        lifecycleScope.launch {
            sendAgreeAnalytics()
            val coreDataStore = WidgetComponentProvider().getUtilityHelper(requireContext())
            val analyticsTracker = WidgetComponentProvider().getSessionHelper(requireContext())
            // Old user consent is cleared before the new flags are written, so the later writes
            // are not overwritten by the clear.
            coreDataStore.clearUserSettingsUserConsent(requireContext())
            coreDataStore.setTermsConsent(requireContext(), true)
            coreDataStore.setDataOptInAnswered(requireContext(), true)
            // Push consent follows the tracking setting: with tracking off, push consent is stored
            // as false and the Iterable start below is skipped.
            coreDataStore.setPushConsent(
                requireContext(),
                analyticsTracker.isTrackingEnabled()
            )
            if (analyticsTracker.isTrackingEnabled()) {
                // Starts Iterable with the application context and the "Others" notification
                // channel name and enum.
                analyticsTracker.startIterable(
                    requireContext().applicationContext,
                    getString(CommonStrings.othersChannelName),
                    FSNotificationChannels.Others
                )
            }
            sendPrivacyButtonAnalytics()
            // The agree handler and dismiss() come last because requireContext() in the calls
            // above throws once the fragment is detached.
            agreeClickListener.onClick(view)
            dismiss()
        }
    }

    private fun onDisagreeClicked(view: View) {
        // Disagree sends analytics and runs the showing screen's decline handler; it writes no
        // consent.
        lifecycleScope.launch {
            sendDisagreeAnalytics()
            // The sheet stays open unless the decline handler dismisses it.
            disagreeClickListener.onClick(view)
        }
    }

    // Fades the scroll shadow in once the content is scrolled and out again at the top
    private fun updateScrollIndicator(
        shadowView: View,
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Only the vertical offset matters; the other scroll values are ignored. For example,
        // scrolling from 0 to 12 shows the shadow, and returning to 0 hides it.
        if (scrollY > 0) {
            // Animating only from INVISIBLE, or only from VISIBLE below, stops each scroll event
            // from restarting the fade while it is already in the target state.
            if (shadowView.visibility == View.INVISIBLE) {
                shadowView.animateVisibility(true)
            }
        } else {
            if (shadowView.visibility == View.VISIBLE) {
                shadowView.animateVisibility(false)
            }
        }
    }

    private fun onPrivacyPolicyClicked(view: View) {
        // The showing screen's own handler, when set, takes the click.
        onPrivacyPolicyClick?.let { return it() }
        // The fallback works only when the sheet is a child of an AbstractFragment; otherwise the
        // click does nothing.
        val fragment = parentFragment
        if (fragment is AbstractFragment) {
            with(fragment) {
                // The extras tell the privacy screen that it was opened from this sheet and from
                // the privacy policy link.
                showPrivacyPolicy(
                    Intent().putExtra(
                        "came_from",
                        AppLanguageSelectorComposeFragment.CameFromSource.OnboardingDataOptInBottomSheet
                    ).putExtra(
                        "others_is_from_privacy_policy",
                        true
                    )

                )
            }
        }
    }

    private fun onCloseClicked(view: View) {
        // Runs the host's handler, or dismiss() when none was set.
        onCloseClick()
    }
}
