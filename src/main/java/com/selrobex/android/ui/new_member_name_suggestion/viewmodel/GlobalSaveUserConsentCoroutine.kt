/*
 * Runs as a suspend function taking a NamedItem, writing onboarding consent and name data through
 * the view model's data store with the application context. It marks terms as accepted, stores the
 * item's name, submits push-notification and marketing consents through the view model's consent
 * use case and sets marketing opt-in. It then stops unless the data store reports it as already
 * saved. Otherwise it resets a count, stores a future last-login time, sends an update broadcast
 * and runs the marketing attribute update, whose trailing block records the name-suggestion and
 * onboarding flags.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.NamedItem
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.cores.core_network.dto.UserConsentsDTO
import usecases.MarketingAttributeUpdater
import usecases.SaveUserConsent
import java.util.Calendar

internal class GlobalSaveUserConsentCoroutine(
    private val viewModel: NewMemberNameSuggestionFragmentViewModel,
    private val appContext: Context
) : suspend (NamedItem) -> Unit {

    override suspend fun invoke(namedItem: NamedItem) {
        viewModel.suspendDataStore.saveUserConsents(
            appContext,
            UserConsentsDTO().apply {
                // The data transfer object takes the acceptance as the string "true", not as a
                // Boolean.
                termsAndConditions = "true"
            }
        )
        viewModel.suspendDataStore.saveMemberName(appContext, namedItem.name)
        // Both consent requests are sent with didConsent true, each paired with its own block from
        // the view model.
        viewModel.saveUserConsent.execute(
            SaveUserConsent.ConsentRequest(
                didConsent = true,
                consentType = ConsentType.PushNotifications
            ),
            onSuccess = {},
            block = viewModel.pushNotificationConsentBlock(appContext)
        )
        viewModel.saveUserConsent.execute(
            SaveUserConsent.ConsentRequest(
                didConsent = true,
                consentType = ConsentType.MarketingMaterial
            ),
            onSuccess = {},
            block = viewModel.marketingConsentBlock(appContext)
        )
        viewModel.suspendDataStore.setMarketingOptIn(appContext, true)
        // The remaining steps only run once the data store reports it as saved
        if (!viewModel.suspendDataStore.isAlreadySaved(appContext)) return
        // Reached only when the check above passes, so an unsaved store leaves the count, login
        // time, broadcast and marketing update untouched.
        viewModel.suspendDataStore.saveDefaultCount(appContext, 0)
        // The stored value is the current time moved ahead by the one-week helper, in epoch
        // milliseconds.
        viewModel.suspendDataStore.saveLastLoginTime(
            appContext,
            GeneralUtilsHolder.generalUtils.addOneWeek(Calendar.getInstance())
                .timeInMillis
        )
        BroadcastSupportHolder.broadcastSupport.sendUpdateBroadcast(appContext)

        viewModel.saveMarketingAttributeUseCase.execute(
            MarketingAttributeUpdater.UpdateOptions(saveToCrm = true),
            onSuccess = {},
        ) {
            viewModel.suspendDataStore.setNameSuggestionShown(appContext, true)
            // This name comes from the marketing update's result and replaces the one saved from
            // the NamedItem at the start.
            viewModel.suspendDataStore.saveMemberName(appContext, it.name)
            viewModel.suspendDataStore.setOnboardingPending(appContext, false)
        }
    }
}
