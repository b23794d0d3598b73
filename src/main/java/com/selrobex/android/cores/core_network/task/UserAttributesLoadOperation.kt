/*
 * Refreshes the user's stored attributes from the server at most once a week, then mirrors them
 * into analytics user properties and can optionally push locale properties and reload settings.
 * The run is a single linear pass that returns early when the last sync is too recent or the
 * server returns default attributes. The utility helper holds both the cached attributes and the
 * last-sync day, so storing the attributes and stamping the day together is what the weekly gate
 * reads next time. Any exception in the pass is caught and reported with the user id, guest flag
 * and cached attributes instead of being rethrown.
 */
package com.selrobex.android.cores.core_network.task

import app.factories.WidgetComponentProvider
import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.MarketCollectionForCTAppRegion
import com.selrobex.android.cores.core_network.dto.UserType
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_network.util.NetworkOperation
import sh.avo.Avo.AppLanguageCode
import sh.avo.Avo.AppRegionCode

/**
 * A network operation for refreshing user attributes; when loadExtra is true, the same run also
 * saves language and region user properties and reloads application settings.
 */
class UserAttributesLoadOperation(
    private val loadExtra: Boolean = false
) : NetworkOperation() {

    override suspend fun startOperation(context: Context) {
        val cds = WidgetComponentProvider().getUtilityHelper(context)
        try {
            val daysSince1970 = GeneralUtilsHolder.generalUtils.getTodayDateInt()
            val updateDays = cds.getUserAttributesLastSyncDateInt(context)
            // Both values are day integers, so their difference is whole days; for example, 19005
            // minus 18999 gives 6, which returns early, while 7 or more proceeds.
            val days = daysSince1970 - updateDays
            // update runs at most once every 7 days
            if (days < 7) {
                return
            }
            val userAttributes = CommunicationHelper.getUserAttributes(context)
            // Default attributes leave the cache and the sync day untouched, so the next run tries
            // the server again.
            if (userAttributes.isDefault) {
                return
            }

            // first new sync data has to be updated
            cds.setUserAttributes(context, userAttributes)
            // The day is stamped only after the attributes are stored, so an exception while
            // storing leaves the old day and the sync is retried on the next run.
            cds.setUserAttributesLastSyncDateInt(context, GeneralUtilsHolder.generalUtils.getTodayDateInt())


            // update analytics user attributes
            val avoHelper = WidgetComponentProvider().getSessionHelper(context)
            // With tracking disabled, all analytics properties are skipped, but execution still
            // continues to the loadExtra section.
            if (avoHelper.isTrackingEnabled()) {
                val userType = cds.getUserType(context)
                val account =
                    CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt()).account
                // Despite its name, this holds the account's start weight in kilograms, or 0.0
                // when there is no account, and it is sent as the start weight below.
                val calorieBudget = account?.startWeightKg ?: 0.0
                val computedValue =
                    IterableHelper.difference(calorieBudget, userAttributes.goalWeightKg)

                avoHelper.setLocale(cds.getCurrentAppLanguage(context)?.getIterableLocaleKey() ?: "")

                // An empty user type sends no type; premium maps to its own label, coaching or
                // medication to the clinic label, and every other value, including unregistered,
                // maps to registered_non_premium.
                if (userType.isNotEmpty()) {
                    avoHelper.setUserType(
                        when {
                            userType == UserType.RegisteredPremium.type -> "registered_premium"
                            userType == UserType.RegisteredPremiumWLCCoaching.type || userType == UserType.RegisteredPremiumWLCMedication.type -> "registered_premium_clinic"
                            userType == UserType.RegisteredNonePremium.type -> "registered_non_premium"
                            userType == UserType.Unregistered.type -> "registered_non_premium"
                            else -> "registered_non_premium"
                        }
                    )
                }

                avoHelper.setEnergyUnit(if (cds.getEnergyMeasure(context) == EnergyMeasure.Calories) "kcal" else "kJ")
                avoHelper.setGoalWeightKg(userAttributes.goalWeightKg)
                avoHelper.setWeightToLoseKg(computedValue)
                avoHelper.setStartWeightKg(calorieBudget)
                avoHelper.setCurrentWeightKg(userAttributes.currentWeightKg)
                avoHelper.setUserEmail(userAttributes.getSectionKey())
                avoHelper.setUserName(userAttributes.getSectionTitle())
                // The date of birth and the account-created date are sent only when their unset
                // flags are false.
                if (!userAttributes.isDateOfBirthUnset) {
                    avoHelper.setDateOfBirth(IterableHelper.normalizeDateTime(userAttributes.getLabel()))
                }
                avoHelper.setGender(userAttributes.gender.toCleverTapFullString())
                avoHelper.setHeightCm(userAttributes.heightCm)
                avoHelper.setHeightUnit(if (userAttributes.heightUnit.toLeanPlumString() == "cm") "cm" else "in")
                avoHelper.setWeightUnit(userAttributes.weightUnit.toLeanPlumString())
                // The guard skips BMI when either value is zero or negative; for example, 180 cm
                // becomes 1.8 m, and 81 kg divided by 3.24 gives 25.0.
                userAttributes.takeIf { it.heightCm > 0 && it.currentWeightKg > 0}?.let { uc ->
                    val h = uc.heightCm / 100.0
                    avoHelper.setBmi(
                            // bmi = weight (kg) / height² (meters)
                            uc.currentWeightKg / Math.pow(h, 2.0)
                    )
                }
                // An empty activity-level string sends no value at all, rather than an empty one.
                userAttributes.activityLevel.toLeanPlumString().takeIf { it.isNotEmpty() }?.let { avoHelper.setActivityLevel(it) }
                avoHelper.setDiet(IterableHelper.mapGoalToSegment(userAttributes.getFormatter().toLeanPlumString()))
                avoHelper.setRdiKcal(userAttributes.calculatedRdi.toLong())
                if (!userAttributes.isAccountCreatedDateUnset) {
                    avoHelper.setAccountCreatedDate(IterableHelper.normalizeDateTime(userAttributes.getFooter()))
                }
                // A missing market code or name is sent as an empty string.
                avoHelper.setRegion(MarketCollectionForCTAppRegion.getCurrentMarket(context).code ?: "")
                avoHelper.setCountry(MarketCollectionForCTAppRegion.getCurrentMarket(context).name ?: "")
            }

            if (!loadExtra) {
                return
            }
            val repository = WidgetComponentProvider().getUtilityHelper(context)
            val summaryCode = repository.getMarketCode(context)
            val langCode = repository.getLanguageCode(context)
            val avo = WidgetComponentProvider().getPreferencesStore(context)
            // Without a current session no properties are saved, but settings are still reloaded.
            SessionProvider.current()?.let { session ->
                val userId = session.userId()
                // A language code with no matching enum constant saves nothing, whereas an
                // unmatched region makes valueOf throw, which skips loadSettings and ends in the
                // catch block.
                AppLanguageCode.values().firstOrNull { plc ->
                    plc.underlying == langCode.uppercase()
                }?.let {
                    avo.saveData().setUserProperties(
                        userId.toString(),
                        it,
                        AppRegionCode.valueOf(summaryCode.uppercase()),
                    )
                }
            }
            ApplicationUtilsHolder.applicationUtils.loadSettings(context)
        } catch (e: Exception) {
            // The report falls back to user id 0 and to "unknown" for the guest flag when the
            // session is absent or is not Credentials.
            LoggerHolder.logger.reportWithExtras(
                "UserAttributesLoadOperation",
                mutableMapOf(
                    "userID" to (SessionProvider.current()?.userId() ?: 0L).toString(),
                    "isGuest" to ((SessionProvider.current() as? Credentials)?.let { Credentials.isGuest(it) }?.toString() ?: "unknown"),
                    "userAttributes" to cds.getUserAttributes(context).getHint()
                ),
                e
            )
        }
    }
}
