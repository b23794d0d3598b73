package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import repository.RepositoryFactory
import com.selrobex.android.R.string as StringResources
import response.SettingsResponse
import java.util.Calendar

class UserSettings {
    companion object {
        /**
         * Applies only the sections the response carries; a null section leaves the matching
         * settings and stored values as they were.
         */
        suspend fun SettingsResponse.applyServerSettings(
            context: Context,
            userSettings: UserSettings,
            dataStoreManager: CoreDataStore
        ) {
            val tracker = RepositoryFactory().createTracker(context)

            fun checkAndSetUserEmail() {
                SessionProvider.current()?.getToken()?.let { email ->
                    tracker.setUserGuid(email)
                    tracker.setUserEmail(email)
                }
            }

            getGuid()?.let {
                userSettings.setGuid(it)
            }

            getMealHeadings()?.let {
                // An empty list keeps the existing headings. Headings are keyed by meal type, so a
                // later entry with the same type replaces an earlier one.
                if (it.isNotEmpty()) {
                    it.forEach {
                        MealType.fromId(it.getMealTypeId()).let { type ->
                            (it.getLabel()?.let { l ->
                                MealHeading(it.getHeadingId(), l, type)
                            } ?: MealHeading(it.getHeadingId(), type.provideDefaultLabel(context), type)).also { mealHeading ->
                                userSettings.getMealHeadings().put(type, mealHeading)
                            }
                        }
                    }
                }
            }

            getAppSubscription()?.let {
                // Throws ClassCastException unless the response holds a
                // UserSettingsAppSubscription.
                userSettings.setAppSubscription(it as UserSettingsAppSubscription)
            }

            getEnabled()?.let {
                userSettings.setEnabled(it)
            }

            getMarketingAttribute()?.let { marketingAttribute ->
                userSettings.setMarketingAttribute(marketingAttribute)
                dataStoreManager.saveMarketingOptIn(context, marketingAttribute)

                if (marketingAttribute) {
                    // A stored value of 0 means no sync time was ever saved, so only the first
                    // opt-in records the current time.
                    if (dataStoreManager.getLastSyncMillis(context) == 0L) {
                        val c = GeneralUtilsHolder.getGeneralUtils().cloneCalendar(Calendar.getInstance())
                        dataStoreManager.saveLastSyncMillis(context, c.timeInMillis)
                    }

                    if (dataStoreManager.shouldResetCounter(context)) {
                        dataStoreManager.resetCounter(context, 0)
                    }

                    if (tracker.shouldNotify(context)) {
                        tracker.showNotification(
                            context,
                            context.getString(StringResources.notificationText),
                            FSNotificationChannels.Others
                        )
                        SessionProvider.current()?.let {
                            tracker.saveUserId(context, it.getId().toString())
                            tracker.clearSessionData(context)
                        }
                        checkAndSetUserEmail()
                    }
                } else {
                    // The current session is used only while the tracker holds an unexpired
                    // session; otherwise nothing below runs.
                    val userEntity =
                        if (tracker.hasSession() && !tracker.isExpired()) SessionProvider.current() else null

                    userEntity?.let {
                        tracker.saveUserId(context, it.getId().toString())
                        tracker.clearSessionData(context)
                        checkAndSetUserEmail()
                        // Registration comes after the stored session data has been cleared.
                        tracker.registerSession(
                            context,
                            userEntity.getId(),
                            true
                        )
                    }
                }
            }

            getRemoteSettings()?.let { remoteSettingsResponse ->
                userSettings.setRemoteSettings(remoteSettingsResponse)

                dataStoreManager.saveRemoteSettings(context, remoteSettingsResponse)
                // Each flag is true only for the exact lowercase text "true"; null or any other
                // text saves false.
                dataStoreManager.saveFlagOne(
                    context, remoteSettingsResponse.getFirstValue().equals("true")
                )
                dataStoreManager.saveFlagTwo(
                    context, remoteSettingsResponse.getSecondValue().equals("true")
                )
                dataStoreManager.saveFlagThree(
                    context, remoteSettingsResponse.getThirdValue().equals("true")
                )
                dataStoreManager.saveFlagFour(
                    context, remoteSettingsResponse.getFourthValue().equals("true")
                )

                if (tracker.shouldNotify(context)) {
                    tracker.showNotification(
                        context,
                        context.getString(StringResources.notificationText),
                        FSNotificationChannels.Others
                    )

                    SessionProvider.current()?.let {
                        tracker.saveUserId(context, it.getId().toString())
                        tracker.clearSessionData(context)
                    }
                    checkAndSetUserEmail()
                }

                // Without a first value from the server, fall back to the locally stored flag
                if (remoteSettingsResponse.getFirstValue() == null) {
                    // The stored flag is read after flag one has been saved.
                    tracker.updateFlags(false, dataStoreManager.getStoredFlag(context))
                }
            }


            getBadgeCount()?.let {
                // A zero or negative count is not saved, so the last saved count stays.
                if (it > 0) {
                    dataStoreManager.saveBadgeCount(it)
                }
            }
        }
    }
}
