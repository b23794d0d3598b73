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
import app.resources.ResourceIds
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.R.string as CoreStrings
import com.selrobex.android.R.id as DesignIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.AppUtils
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
import usecases.ConsentSaver
import usecases.MarketingTrackingSaver
import repositories.RepositoryFactory
import kotlinx.coroutines.launch
import java.util.Calendar
import javax.inject.Inject

@AndroidEntryPoint
class ExistingUserDataOptInBottomSheetDialogFragment : ExistingUserOptInSheetHiltBase() {

    @Inject
    lateinit var saveUserConsentToServer: ConsentSaver

    @Inject
    lateinit var saveUserMarketingAttributeTrackingToServer: SaveUserMarketingAttributeTrackingToServerUseCase

    val acceptListener = View.OnClickListener { onAcceptClicked(it) }
    val declineListener = View.OnClickListener { onDeclineClicked(it) }

    // Guards against the accept button starting a second upload
    private var uploading = false

    /**
     * Does nothing if the activity doesn't implement BottomSheetStateCallback.
     */
    private fun onAcceptClicked(v: View) {
        (requireActivity() as? BottomSheetStateCallback)?.onSheetExpanded(this)
    }

    private fun onDeclineClicked(v: View) {
        (requireActivity() as? BottomSheetStateCallback)?.onSheetCollapsed(this)
    }

    private fun onDialogShow(dialog: DialogInterface) {
        val bottomSheetDialog = dialog as BottomSheetDialog
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(
            DesignIds.bottomSheet
        )
        bottomSheet?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet)
            // Forces the expanded state so the sheet doesn't open at its peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        configureBottomSheet(bottomSheetDialog)
    }

    private fun configureBottomSheet(dialog: BottomSheetDialog) {
        val designBottomSheet = dialog.findViewById<FrameLayout>(ViewIds.designBottomSheet)
        designBottomSheet?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet)
            // Reassigning the same params requests a new layout pass for the sheet.
            sheet.layoutParams = sheet.layoutParams

            behavior.state = BottomSheetBehavior.STATE_EXPANDED

            behavior.f0(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recorded in onCreate, so a recreated fragment records the view event again.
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
        z5(false)

        val closeImage = view.findViewById<ImageView>(ViewIds.closeImage)
        val berMobil = view.parent as? View
        // Clears the container's color so only the inflated layout's own background is drawn.
        berMobil?.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))

        view.findViewById<View>(ViewIds.acceptButton).setOnClickListener { onAcceptButtonClicked(it) }
        view.findViewById<View>(ViewIds.declineButton).setOnClickListener { onDeclineButtonClicked(it) }
        val scrollIndicator = view.findViewById<View>(ViewIds.scrollIndicator)
        val scrollView = view.findViewById<NestedScrollView>(ViewIds.scrollView)
        scrollView.setOnScrollChangeListener { v: NestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(scrollIndicator, v, scrollX, scrollY, oldScrollX, oldScrollY)
        }

        val privacyPolicyText = getString(StringResources.privacyPolicy)
        val spannable = SpannableString(privacyPolicyText)
        // The underline covers the whole string, from 0 to its length.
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
        lifecycleScope.launch {
            recordDisagreeConsent()
            // The analytics event finishes before the activity is told, so the callback never runs
            // ahead of the tracking call.
            declineListener.onClick(v)
        }
    }

    private fun onAcceptButtonClicked(v: View) {
        lifecycleScope.launch {
            // The check and the set both run before the first suspension, on the main thread, so a
            // second tap's coroutine finds the flag already set and returns without doing
            // anything.
            if (uploading) return@launch
            uploading = true
            recordAgreeConsent()
            val dsManager = RepositoryFactory().getPushHelper(requireContext())
            // The consent state is reset before the new answers are written. The upload-pending
            // flag stays true until the terms consent save succeeds in uploadUserConsentToServer.
            RepositoryFactory().getDataStoreManager(requireContext()).apply {
                resetDataConsentState(requireContext())
                setDataConsentAnswered(requireContext(), true)
                setConsentUploadPending(requireContext(), true)
                // Stores whatever the push helper reports at this moment, so the stored opt-in can
                // be false even after accepting.
                setPushNotificationsOptIn(requireContext(), dsManager.isPushEnabled())
            }
            recordExistingUserOptIn()
            // Push setup only runs once push is enabled and not registered yet
            if (dsManager.isPushEnabled() && !dsManager.isRegistered()) {
                dsManager.createNotificationChannel(
                    requireContext().applicationContext,
                    getString(CoreStrings.notificationChannelName),
                    FSNotificationChannels.Others
                )
                // Registration only happens when a session exists. Without one, the notification
                // channel is still created.
                SessionProvider.current()?.let { session ->
                    dsManager.setUserId(requireContext().applicationContext, session.userId().toString())
                    dsManager.register(requireContext().applicationContext)
                }
                SessionProvider.current()?.let { session ->
                    session.accountName()?.let {
                        dsManager.setAccountName(it)
                        dsManager.setAlias(it)
                    }
                }
            }
            // Runs before the activity callback and dismiss, so the sheet stays open until this
            // suspend call returns.
            uploadUserConsentToServer()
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
        if (scrollY > 0) {
            // The visibility checks keep the animation from restarting on every scroll event while
            // already in the target state.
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
     * Does nothing unless the parent is an AbstractFragment. The extras mark this sheet as the
     * source of the privacy policy request.
     */
    private fun onPrivacyPolicyClicked(v: View) {
        (parentFragment as? AbstractFragment)?.openPrivacyPolicy(
            Intent()
                .putExtra(
                    "came_from",
                    AppLanguageSelectorComposeFragment.CameFromSource.OnboardingDataOptInBottomSheet
                )
                .putExtra("others_is_from_privacy_policy", true)
        )
    }

    private suspend fun recordAgreeConsent() {
        IAnalyticsUtils.trackEvent(
            context = requireContext(),
            type = "data_consent_save",
            screen = "data_consent_opt_in",
            funnel = "data_consent",
            isDialog = false,
            action = "save",
            stringProperties = arrayOf("value" to "agree")
        )
    }

    private suspend fun recordDisagreeConsent() {
        IAnalyticsUtils.trackEvent(
            context = requireContext(),
            type = "data_consent_save",
            screen = "data_consent_opt_in",
            funnel = "data_consent",
            isDialog = false,
            action = "save",
            stringProperties = arrayOf("value" to "disagree")
        )
    }

    private suspend fun recordViewConsent() {
        IAnalyticsUtils.trackEvent(
            context = requireContext(),
            screen = "data_consent_opt_in",
            funnel = "data_consent",
            isDialog = false,
            action = "view"
        )
    }

    private suspend fun recordExistingUserOptIn() {
        IAnalyticsUtils.trackEvent(
            context = requireContext(),
            type = "existing_user_opt_in",
            screen = "data_consent_opt_in",
            funnel = "data_consent",
            isDialog = false,
            action = "save"
        )
    }

    private suspend fun uploadUserConsentToServer() {
        val ctx = requireContext().applicationContext
        val dsManager = RepositoryFactory().getDataStoreManager(ctx)
        // When not signed in, nothing is sent and the upload-pending flag set on accept stays
        // true.
        if (!dsManager.isSignedIn(ctx)) return
        val uid = dsManager.getConsentGuid(ctx)
        // Reuses the stored consent guid, so the terms request is tied to any earlier consent
        // record.
        val termsReq = ConsentSaver.ConsentSaveRequest(
            true,
            ConsentType.TermsAndConditions,
            uid
        )

        saveUserConsentToServer.execute(
            termsReq,
            {}
        ) { result ->
            UserConsentsDTO().apply { setTermsAndConditionsConsent("true") }.run {
                dsManager.setUserConsents(ctx, this)
                dsManager.setConsentGuid(ctx, result.guid())
            }

            // Built without a guid. It is only sent from inside the terms success callback, so a
            // failed terms save means no push consent request.
            val pushReq = ConsentSaver.ConsentSaveRequest(
                true,
                ConsentType.PushNotifications
            )
            saveUserConsentToServer.execute(
                pushReq,
                {}
            ) { fallbackResult ->
                dsManager.getUserConsents(ctx).apply { setPushNotificationsConsent("true") }.run {
                    dsManager.setUserConsents(ctx, this)
                    dsManager.setConsentGuid(ctx, fallbackResult.guid())
                    dsManager.setPushConsentSaved(ctx, true)
                }
            }

            // Cleared in the terms success callback, whether or not the push request's success
            // callback runs.
            dsManager.setConsentUploadPending(ctx, false)
            // The marketing steps below only run when tracking was marked pending.
            if (!dsManager.isMarketingTrackingPending(ctx)) {
                return@execute
            }

            // The attempt counter and timestamp are reset before the request is sent, so they are
            // written even if the request fails.
            dsManager.setMarketingTrackingAttempts(ctx, 0)
            dsManager.setMarketingTrackingTime(
                ctx,
                GeneralUtilsHolder.getGeneralUtils().cloneCalendar(Calendar.getInstance()).timeInMillis
            )
            AppUtils.instance().broadcastAccountDeleted(ctx)

            saveUserMarketingAttributeTrackingToServer.execute(
                MarketingTrackingSaver.MarketingTrackingRequest(true),
                {}
            ) {
                dsManager.setMarketingTrackingSaved(ctx, true)
                dsManager.setConsentGuid(ctx, "00000000-0000-0000-0000-000000000000")
                dsManager.setPushNotificationsOptIn(ctx, false)
                dsManager.clearMarketingTrackingPending(ctx)
            }
        }
    }
}
