/*
 * Shows a bottom sheet that cannot be cancelled and asks an existing user to opt in to data
 * consent. It logs analytics when the sheet is viewed, accepted or declined. onCreateDialog
 * installs a show listener that expands the sheet and stops it from hiding, and onViewCreated
 * wires the buttons, the scroll indicator and the privacy policy link. Accepting stores consent
 * flags locally, may start push setup, uploads the consents through chained callbacks, tells the
 * host activity through BottomSheetStateCallback and then dismisses. Declining only logs the
 * choice and tells the activity.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.R.layout as ResourceIds
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.R.string as CoreStrings
import com.selrobex.android.R.id as DesignIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.animateVisibility
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.cores.core_network.dto.UserConsentsDTO
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import domain.MarketingAttributeUpdater
import domain.SaveUserConsent
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch
import java.util.Calendar
import javax.inject.Inject

@AndroidEntryPoint
class ExistingUserDataOptInBottomSheetDialogFragment : InjectableExistingUserDataOptInFragmentBase() {

    @Inject
    lateinit var saveUserConsentToServer: SaveUserConsent

    @Inject
    lateinit var saveUserMarketingAttributeTrackingToServer: SaveUserMarketingAttributeTrackingToServerUseCase

    /**
     * Runs after the accept flow has finished its upload and reports the outcome to the host
     * activity; it is called from onAcceptButtonClicked rather than set on a view.
     */
    val acceptListener = View.OnClickListener { onAcceptClicked(it) }
    /**
     * Called from onDeclineButtonClicked once the disagree event has been logged.
     */
    val declineListener = View.OnClickListener { onDeclineClicked(it) }

    // Guards against the accept button starting a second upload
    private var uploading = false

    /**
     * Reports the sheet as expanded to the activity, but only when the activity implements
     * BottomSheetStateCallback; otherwise the safe cast makes this do nothing.
     */
    private fun onAcceptClicked(v: View) {
        (requireActivity() as? BottomSheetStateCallback)?.onSheetExpanded(this)
    }

    private fun onDeclineClicked(v: View) {
        (requireActivity() as? BottomSheetStateCallback)?.onSheetCollapsed(this)
    }

    private fun onDialogShow(dialog: DialogInterface) {
        // The cast holds because onCreateDialog only installs this listener on the
        // BottomSheetDialog returned by the base class.
        val bottomSheetDialog = dialog as BottomSheetDialog
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(
            com.google.android.material.R.id.design_bottom_sheet
        )
        bottomSheet?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // configureBottomSheet looks up the same sheet view again and sets the expanded state a
        // second time, so the sheet ends up expanded whether or not the first lookup found it.
        configureBottomSheet(bottomSheetDialog)
    }

    private fun configureBottomSheet(dialog: BottomSheetDialog) {
        val designBottomSheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        designBottomSheet?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet)
            // Reassigning the same layout params goes through View.setLayoutParams, which requests
            // a new layout pass for the sheet.
            sheet.layoutParams = sheet.layoutParams

            behavior.state = BottomSheetBehavior.STATE_EXPANDED

            // Together with isCancelable = false, this makes the accept and decline buttons the
            // only way out of the sheet.
            behavior.isHideable = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view event is logged each time the fragment is created, including when it is
        // recreated from saved state.
        lifecycleScope.launch {
            recordViewConsent()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(ResourceIds.existingUserDataOptInSheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Blocks dismissal by the back button and by taps outside the sheet.
        isCancelable = false

        val closeImage = view.findViewById<ImageView>(ViewIds.closeImage)
        // Makes the container that holds the inflated layout transparent, so only the layout's own
        // background shows.
        val berMobil = view.parent as? View
        berMobil?.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))

        view.findViewById<View>(ViewIds.acceptButton).setOnClickListener { onAcceptButtonClicked(it) }
        view.findViewById<View>(ViewIds.declineButton).setOnClickListener { onDeclineButtonClicked(it) }
        val scrollIndicator = view.findViewById<View>(ViewIds.scrollIndicator)
        val scrollView = view.findViewById<NestedScrollView>(ViewIds.scrollView)
        // The indicator view is captured here and passed on, so onScrollChanged does not need to
        // look it up on every scroll event.
        scrollView.setOnScrollChangeListener { v: NestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(scrollIndicator, v, scrollX, scrollY, oldScrollX, oldScrollY)
        }

        val privacyPolicyText = getString(StringResources.privacyPolicy)
        val spannable = SpannableString(privacyPolicyText)
        // The underline covers the whole string, from index 0 to its length, so the text looks
        // like a link even though taps are handled by the click listener below.
        spannable.setSpan(
            UnderlineSpan(),
            0,
            spannable.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        val privacyPolicyTextView = view.findViewById<TextView>(ViewIds.privacyPolicyText)
        privacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()
        privacyPolicyTextView.text = spannable
        privacyPolicyTextView.setOnClickListener { onPrivacyPolicyClicked(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        (dialog as BottomSheetDialog).setOnShowListener { onDialogShow(it) }
        return dialog
    }

    private fun onDeclineButtonClicked(v: View) {
        // The disagree event is logged before the activity is notified, and the sheet is not
        // dismissed here.
        lifecycleScope.launch {
            recordDisagreeConsent()
            declineListener.onClick(v)
        }
    }

    private fun onAcceptButtonClicked(v: View) {
        lifecycleScope.launch {
            // The check and the set run on the main thread before the coroutine first suspends, so
            // a second tap that arrives during the upload finds the flag already true and returns.
            if (uploading) return@launch
            uploading = true
            recordAgreeConsent()
            // This session helper drives tracking and push setup; the consent storage helper is
            // fetched separately inside uploadUserConsentToServer.
            val dsManager = WidgetComponentProvider().getSessionHelper(requireContext())
            WidgetComponentProvider().getUtilityHelper(requireContext()).apply {
                // Stored user consents are cleared before the terms flag is set, and the upload is
                // marked as pending until the server reports success.
                clearUserSettingsUserConsent(requireContext())
                setTermsConsent(requireContext(), true)
                setNeedToUploadTermsConsent(requireContext(), true)
                // Push consent copies the current tracking-enabled state, so it is stored as false
                // while tracking is off.
                setPushConsent(requireContext(), dsManager.isTrackingEnabled())
            }
            recordExistingUserOptIn()
            // Push setup only runs once push is enabled and not registered yet
            if (dsManager.isTrackingEnabled() && !dsManager.isIterableInitialized()) {
                dsManager.startIterable(
                    requireContext().applicationContext,
                    getString(CoreStrings.notificationChannelName),
                    FSNotificationChannels.Others
                )
                // Without a current session the user id and push registration are skipped, but
                // startIterable has already run.
                SessionProvider.current()?.let { session ->
                    dsManager.setUserId(requireContext().applicationContext, session.userId().toString())
                    dsManager.registerForPush(requireContext().applicationContext)
                }
                SessionProvider.current()?.let { session ->
                    session.userName()?.let {
                        dsManager.setUserName(it)
                    }
                }
            }
            uploadUserConsentToServer()
            // The activity is notified before the sheet is dismissed.
            acceptListener.onClick(v)
            dismiss()
        }
    }

    // Shows the indicator once the content is scrolled and hides it again at the top
    private fun onScrollChanged(
        scrollIndicator: View,
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // For example, at scrollY = 40 with the indicator INVISIBLE it fades in, and back at
        // scrollY = 0 while VISIBLE it fades out. Checking the current visibility stops the
        // animation from restarting on every scroll event, and an indicator set to GONE is left
        // alone in both branches.
        if (scrollY > 0) {
            if (scrollIndicator.visibility == View.INVISIBLE) {
                scrollIndicator.animateVisibility(true)
            }
        } else {
            if (scrollIndicator.visibility == View.VISIBLE) {
                scrollIndicator.animateVisibility(false)
            }
        }
    }

    /**
     * Does nothing unless the parent fragment is an AbstractFragment; the extras tell the privacy
     * policy screen that it was opened from this sheet.
     */
    private fun onPrivacyPolicyClicked(v: View) {
        (parentFragment as? AbstractFragment)?.showPrivacyPolicy(
            Intent()
                .putExtra(
                    "came_from",
                    AppLanguageSelectorComposeFragment.CameFromSource.OnboardingDataOptInBottomSheet
                )
                .putExtra("others_is_from_privacy_policy", true)
        )
    }

    /**
     * Logs the agree choice under the same event name as recordDisagreeConsent; only the "value"
     * parameter tells the two apart.
     */
    private suspend fun recordAgreeConsent() {
        IAnalyticsUtils.trackEvent(
            context = requireContext(),
            eventName = "data_consent_save",
            pageTitle = "data_consent_opt_in",
            entity = "data_consent",
            featureIsPremium = false,
            action = "save",
            extraParams = arrayOf("value" to "agree")
        )
    }

    private suspend fun recordDisagreeConsent() {
        IAnalyticsUtils.trackEvent(
            context = requireContext(),
            eventName = "data_consent_save",
            pageTitle = "data_consent_opt_in",
            entity = "data_consent",
            featureIsPremium = false,
            action = "save",
            extraParams = arrayOf("value" to "disagree")
        )
    }

    /**
     * Unlike the save events, this event has the "view" action and no extra parameters.
     */
    private suspend fun recordViewConsent() {
        IAnalyticsUtils.trackEvent(
            context = requireContext(),
            eventName = "data_consent",
            pageTitle = "data_consent_opt_in",
            entity = "data_consent",
            featureIsPremium = false,
            action = "view"
        )
    }

    /**
     * Logged after the local consent flags have been written and before any push setup or upload.
     */
    private suspend fun recordExistingUserOptIn() {
        IAnalyticsUtils.trackEvent(
            context = requireContext(),
            eventName = "existing_user_opt_in",
            pageTitle = "data_consent_opt_in",
            entity = "data_consent",
            featureIsPremium = false,
            action = "save"
        )
    }

    private suspend fun uploadUserConsentToServer() {
        val ctx = requireContext().applicationContext
        val dsManager = WidgetComponentProvider().getUtilityHelper(ctx)
        // With no session nothing is uploaded, and the terms upload stays marked as pending from
        // onAcceptButtonClicked.
        if (SessionProvider.current() == null) return
        // The stored consent GUID is sent with the terms request, and the GUID returned in the
        // callback replaces it.
        val uid = dsManager.getConsentGuid(ctx)
        val termsReq = SaveUserConsent.SaveUserConsentToServerParams(
            true,
            ConsentType.TermsAndConditions,
            uid
        )

        saveUserConsentToServer.execute(
            termsReq,
            {}
        ) { result ->
            UserConsentsDTO().apply { setTermsAndConditions("true") }.run {
                dsManager.setUserConsents(ctx, this)
                // If the callback receives a null result, orEmpty stores an empty string instead
                // of null.
                dsManager.setConsentGuid(ctx, result?.name.orEmpty())
            }

            // This request is only built inside the terms callback, so push consent is sent only
            // after the terms save has reported back.
            val pushReq = SaveUserConsent.SaveUserConsentToServerParams(
                true,
                ConsentType.PushNotifications,
                ""
            )
            saveUserConsentToServer.execute(
                pushReq,
                {}
            ) { fallbackResult ->
                dsManager.getUserSettingsUserConsent(ctx).apply { setPushNotifications("true") }.run {
                    dsManager.setUserConsents(ctx, this)
                    dsManager.setConsentGuid(ctx, fallbackResult?.name.orEmpty())
                    dsManager.setPushConsentSaved(ctx, true)
                }
            }

            // The pending flag is cleared inside the terms callback, so it stays set unless that
            // callback runs.
            dsManager.setNeedToUploadTermsConsent(ctx, false)
            if (!dsManager.isNeedToUploadMarketingAttributeTracking(ctx)) {
                // This return leaves only the terms callback and skips the marketing attribute
                // upload.
                return@execute
            }

            // Resets the retry state: zero attempts and a next call time of now, converted to UTC
            // milliseconds.
            dsManager.setServerCallAttempts(ctx, 0)
            dsManager.setNextServerCallTime(
                ctx,
                GeneralUtilsHolder.generalUtils.toUtcCalendar(Calendar.getInstance()).timeInMillis
            )
            BroadcastSupportHolder.broadcastSupport.broadcastAccountDeleted(ctx)

            saveUserMarketingAttributeTrackingToServer.execute(
                MarketingAttributeUpdater.UpdateOptions(true),
                {}
            ) {
                // The marketing attribute flags are changed only in this callback, so they keep
                // their old values unless it runs.
                dsManager.setUserSettingsMarketingAttributeTracking(ctx, true)
                dsManager.setNeedToUploadMarketingAttributeTracking(ctx, false)
            }
        }
    }
}
