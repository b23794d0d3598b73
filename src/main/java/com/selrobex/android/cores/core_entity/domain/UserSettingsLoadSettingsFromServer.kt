/*
 * Copies a server restore result into these UserSettings field by field, skipping each field the
 * server left null, and mirrors the marketing attribute, consents and version code into the
 * suspend data store. The marketing attribute and the consent block also drive the session helper:
 * depending on its push, tracking and config checks, it fetches messages, device token and
 * recommendations and resets campaign and push token from the current entity's title. Sections run
 * in source order on one shared helper, and the function suspends on store calls, so it must be
 * called from a coroutine.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import app.factories.WidgetComponentProvider
import dto.RestoreResult
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.R.string as StringIds
import java.util.Calendar

suspend fun UserSettings.loadSettingsFromServer(
    context: Context,
    restoreResult: RestoreResult,
    dataStoreManager: SuspendDataStore
) {
    // One helper instance is created per call and reused by both the marketing and consent
    // sections.
    val analyticsTracker = WidgetComponentProvider().getSessionHelper(context)
    restoreResult.guid?.let {
        guid = it
    }

    // A null or empty list leaves existing headings untouched; otherwise each entry is put by its
    // type code, so a later entry with the same type code replaces an earlier one.
    restoreResult.mealHeadings?.let {
        if (it.isNotEmpty()) {
            // Loading meal types from server
            it.forEach { restoreMeal ->
                val typeCode = MealType.fromOrdinal2(restoreMeal.typeCode)
                // Only a null label falls back to the type's default label; an empty string from
                // the server is kept as the label.
                val mealSection = restoreMeal.label?.let { label ->
                    // Label sent by the server
                    MealSection(restoreMeal.selected, label, typeCode)
                } ?: run {
                    // Create default meal section
                    MealSection(
                        restoreMeal.selected,
                        typeCode.provideDefaultLabel(context),
                        typeCode
                    )
                }
                this.getMealHeadings().put(
                    typeCode,
                    mealSection
                )
            }
        }
    }

    restoreResult.appSubscription?.let {
        // The cast throws ClassCastException if the restored subscription is any other
        // implementation.
        appSubscription = it as UserSettingsAppSubscription
    }

    restoreResult.analyticsEnabled?.let {
        analyticsEnabled = it
    }

    val consentJson = restoreResult.marketingAttribute
    if (consentJson != null) {
        marketingAttribute = consentJson

        // The attribute is persisted whether it is true or false, before either branch runs.
        dataStoreManager.saveMarketingAttribute(context, consentJson)

        // With marketing refused, the helper work runs only when push is enabled and tracking is
        // not, and only if an entity instance exists.
        if (!consentJson) {
            val isEnabled = analyticsTracker.isPushEnabled() && !analyticsTracker.isTrackingEnabled()
            if (isEnabled) {
                EntityInstanceHolder.instance?.let {
                    val entityId = it.entityId
                    analyticsTracker.fetchMessageById(context, entityId.toString())
                    analyticsTracker.fetchDeviceToken(context)

                    // A null title skips the campaign and push token calls, but the entity sync
                    // below still runs.
                    EntityInstanceHolder.instance?.title?.let { title ->
                        analyticsTracker.clearCampaign(title)
                        analyticsTracker.setPushToken(title)
                    }

                    analyticsTracker.syncEntity(context, entityId, true)
                }
            }
        } else {
            // A stored 0 means no last sync time yet: it is seeded to one week from now, while any
            // nonzero value is kept.
            if (dataStoreManager.getLastSyncTime(context) == 0L) {
                dataStoreManager.setLastSyncTime(
                    context,
                    GeneralUtilsHolder.generalUtils.addOneWeek(
                        Calendar.getInstance()
                    ).timeInMillis
                )
            }
            // A pending sync resets the stored count to 0.
            val revisitStatus = dataStoreManager.hasPendingSync(context)
            if (revisitStatus) {
                dataStoreManager.resetStoredCount(context, 0)
            }

            // This follow-up sequence is repeated in the consent section.
            val isEnabled =
                analyticsTracker.fetchConfig(context)
            if (isEnabled) {
                val appName = context.getString(StringIds.appName)
                analyticsTracker.fetchRecommendations(
                    context,
                    appName,
                    FSNotificationChannels.Others
                )

                EntityInstanceHolder.instance?.let {
                    analyticsTracker.fetchMessageById(context, it.entityId.toString())
                    analyticsTracker.fetchDeviceToken(context)
                }

                EntityInstanceHolder.instance?.title?.let {
                    analyticsTracker.clearCampaign(it)
                    analyticsTracker.setPushToken(it)
                }
            }
        }
    }

    val consentDataJson = restoreResult.userConsents
    if (consentDataJson != null) {
        userConsents = consentDataJson

        // After the whole object is stored, each flag is saved as true only when its string is
        // exactly "true"; null, "TRUE" or "1" are saved as false.
        dataStoreManager.saveUserConsents(context, consentDataJson)

        // Consents
        dataStoreManager.saveConsentB(
            context,
            consentDataJson.consentB == "true"
        )
        dataStoreManager.saveConsentC(
            context,
            consentDataJson.consentC == "true"
        )
        dataStoreManager.saveConsentD(
            context,
            consentDataJson.consentD == "true"
        )
        dataStoreManager.saveConsentA(
            context,
            consentDataJson.consentA == "true"
        )

        // This runs whenever a consent block arrives, so with both marketing and consents present
        // the fetch sequence can run twice.
        val isEnabled = analyticsTracker.fetchConfig(context)
        if (isEnabled) {
            val appName = context.getString(StringIds.appName)
            analyticsTracker.fetchRecommendations(
                context,
                appName,
                FSNotificationChannels.Others
            )

            EntityInstanceHolder.instance?.let {
                analyticsTracker.fetchMessageById(context, it.entityId.toString())
                analyticsTracker.fetchDeviceToken(context)
            }

            EntityInstanceHolder.instance?.title?.let {
                analyticsTracker.clearCampaign(it)
                analyticsTracker.setPushToken(it)
            }
        }

        // Consent B has already been saved as false here, because null never equals "true".
        if (consentDataJson.consentB == null) {
            // No server value for consent B: sync the stored tracking state
            val etBEnabled = dataStoreManager.getTrackingEnabled(context)
            analyticsTracker.syncTrackingState(false, etBEnabled)
        }
    }

    restoreResult.versionCode?.let {
        // Zero or negative version codes are ignored, leaving the stored value unchanged.
        if (it > 0) dataStoreManager.saveVersionCode(it)
    }
}
