/*
 * Holds one member's settings in memory: meal headings, a guid, subscription info, a research
 * opt-in flag, a marketing flag and consent settings. The private constructor means instances come
 * only from the companion loaders. loadCustomMealHeadingsSettings fills a fresh instance from the
 * local store. loadSettingsFromServer builds on that: it overlays the server's settings through
 * applyServerSettings, queries store purchases, writes headings, subscription and guid back, and
 * passes premium status to the shared premium manager. The heading setters and getters cast the
 * map entry to non-null, so populateMealHeadings must create an entry for a type before any load
 * step touches that type.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager as AppConfig
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import contracts.AppSubscriptionInfo
import app.usersettings.UserSettingsDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import consents.UserConsents as ConsentParams
import contracts.PlayBillingSubscriptionClient
import contracts.SubscriptionClient
import app.factories.WidgetComponentProvider as RepositoryFactory
import java.util.HashMap
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.R.string as StringResources
import settings.UserSettingsInfo
import java.util.TimeZone
import java.util.Calendar

/**
 * Meal heading entries are replaced with copies rather than changed in place, so a MealHeading
 * read earlier keeps its old label and enabled state.
 */
class UserSettings private constructor(context: Context) {

    /**
     * The live map is returned by getMealHeadings, and applyServerSettings puts server headings
     * straight into it. Other is seeded here, and the customizable types are seeded by
     * populateMealHeadings.
     */
    private val mealHeadings: HashMap<MealType, MealHeading> = hashMapOf()

    init {
        // Because Other is seeded at construction, setMealHeading and setMealHeadingEnabled on
        // Other cannot hit a missing entry, even in an instance that never ran
        // populateMealHeadings.
        mealHeadings[MealType.Other] = MealHeading(true, MealType.Other.provideDefaultLabel(context), MealType.Other)
    }

    companion object {

        private val tag = UserSettings::class.java.simpleName

        /**
         * Each server getter returning null means that field is skipped, and the in-memory value
         * loaded earlier stands. Fields are applied in a fixed order: guid, headings,
         * subscription, research opt-in, marketing flag, consents, then streak type. Some fields
         * go into both userSettings and dataStoreManager, and some also drive the tracker.
         */
        suspend fun UserSettingsInfo.applyServerSettings(
            context: Context,
            userSettings: UserSettings,
            dataStoreManager: SuspendDataStore
        ) {
            val tracker = RepositoryFactory().getSessionHelper(context)

            // The email is set on the tracker only when there is a current session with a non-null
            // email; otherwise nothing happens.
            fun checkAndSetUserEmail() {
                SessionProvider.current()?.getEmail()?.let { email ->
                    tracker.setEmailAttribute(email)
                    tracker.setUserEmail(email)
                }
            }

            getGuid()?.let {
                userSettings.setGuid(it)
            }

            // An empty or null heading list leaves every heading as it was loaded locally.
            getHeadings()?.let {
                if (it.isNotEmpty()) {
                    it.forEach {
                        // Each server heading replaces the whole entry for its type, so the
                        // enabled flag comes from the server too. A null text falls back to the
                        // type's default label instead of an empty one.
                        MealType.parseFromServerID(it.type).let { type ->
                            (it.text?.let { l ->
                                MealHeading(it.enabled, l, type)
                            } ?: MealHeading(it.enabled, type.provideDefaultLabel(context), type)).also { mealHeading ->
                                userSettings.getMealHeadings().put(type, mealHeading)
                            }
                        }
                    }
                }
            }

            getAppSubscription()?.let {
                userSettings.setAppSubscription(it as UserSettingsAppSubscription)
            }

            // The research opt-in is held in the enabled field; isEnabled reads it back.
            isCustomerResearchOptIn()?.let {
                userSettings.setEnabled(it)
            }

            // The flag is kept both in memory and in the data store, so later local loads see the
            // server value.
            isMarketingAttributeTracking()?.let { marketingAttribute ->
                userSettings.setMarketingAttribute(marketingAttribute)
                dataStoreManager.setUserSettingsMarketingAttributeTracking(context, marketingAttribute)

                if (marketingAttribute) {
                    // A stored call time of 0 counts as unset and is replaced by the current time
                    // passed through toUtcCalendar. Any non-zero time is left alone.
                    if (dataStoreManager.getNextServerCallTime(context) == 0L) {
                        val c = GeneralUtilsHolder.generalUtils.toUtcCalendar(Calendar.getInstance())
                        dataStoreManager.setNextServerCallTime(context, c.timeInMillis)
                    }

                    // The attempt counter is reset to 0 only when it is positive, which avoids a
                    // write when it is already zero.
                    if (dataStoreManager.getServerCallAttempts(context) > 0) {
                        dataStoreManager.setServerCallAttempts(context, 0)
                    }

                    // Start-up and push registration happen only when the tracker reports it
                    // should start. The user id and push registration also need a current session.
                    if (tracker.shouldStartIterable(context)) {
                        tracker.startIterable(
                            context,
                            context.getString(StringResources.notificationText),
                            FSNotificationChannels.Others
                        )
                        SessionProvider.current()?.let {
                            tracker.setUserId(context, it.userId().toString())
                            tracker.registerForPush(context)
                        }
                        checkAndSetUserEmail()
                    }
                } else {
                    // For an opted-out member, this acts only if the tracker is already
                    // initialized and tracking is disabled. The session user is then identified
                    // and registered, and afterwards blocked on the tracker. With no session,
                    // nothing is done.
                    val userEntity =
                        if (tracker.isIterableInitialized() && !tracker.isTrackingEnabled()) SessionProvider.current() else null

                    userEntity?.let {
                        tracker.setUserId(context, it.userId().toString())
                        tracker.registerForPush(context)
                        checkAndSetUserEmail()
                        tracker.blockUserOnIterable(
                            context,
                            userEntity.userId(),
                            true
                        )
                    }
                }
            }

            // The consents object is kept in memory and also saved whole, before the single flags
            // are derived from it.
            getUserConsents()?.let { remoteSettingsResponse ->
                userSettings.setSettings(remoteSettingsResponse)

                dataStoreManager.setUserConsents(context, remoteSettingsResponse)
                // Each flag is true only for the exact lowercase text "true"; null or any other
                // text saves false, but a null push choice keeps the stored flag.
                remoteSettingsResponse.getPushNotifications()?.let {
                    dataStoreManager.setPushConsent(context, it.equals("true"))
                }
                dataStoreManager.setEmailConsent(
                    context, remoteSettingsResponse.getEmails().equals("true")
                )
                dataStoreManager.setMarketingConsent(
                    context, remoteSettingsResponse.getMarketingMaterial().equals("true")
                )
                dataStoreManager.setTermsConsent(
                    context, remoteSettingsResponse.getTermsAndConditions().equals("true")
                )

                // This repeats the start sequence from the marketing branch. If both fields arrive
                // in one call, shouldStartIterable decides whether it runs a second time.
                if (tracker.shouldStartIterable(context)) {
                    tracker.startIterable(
                        context,
                        context.getString(StringResources.notificationText),
                        FSNotificationChannels.Others
                    )

                    SessionProvider.current()?.let {
                        tracker.setUserId(context, it.userId().toString())
                        tracker.registerForPush(context)
                    }
                    checkAndSetUserEmail()
                }

                // Without a first value from the server, fall back to the locally stored flag
                if (remoteSettingsResponse.getPushNotifications() == null) {
                    // Push is turned off only when the stored flag is false; a true stored flag
                    // leaves push unchanged.
                    if (!dataStoreManager.getPushConsent(context)) tracker.disablePush(context)
                }
            }


            getStreakType()?.let {
                // A streak type of zero or below is ignored, so the stored type stays.
                if (it > 0) {
                    dataStoreManager.setStreakType(it)
                }
            }
        }

        /**
         * Reads only the local store and makes no network call. populateMealHeadings runs first so
         * every load step finds its entry. A null stored label becomes "" through setMealHeading.
         */
        suspend fun loadCustomMealHeadingsSettings(context: Context): UserSettings {
            val userSettings = UserSettings(context)
            userSettings.populateMealHeadings()
            loadPreBreakfast(context, userSettings)
            loadSecondBreakfast(context, userSettings)
            loadElevenses(context, userSettings)
            loadAfternoonTea(context, userSettings)
            loadTea(context, userSettings)
            loadSupper(context, userSettings)
            loadOther(context, userSettings)
            loadGuid(context, userSettings)
            loadAppSubscriptionInfo(context, userSettings)
            loadMarketingAttribute(context, userSettings)
            loadUserConsents(context, userSettings)
            return userSettings
        }

        /**
         * The loaded settings are dropped; callers use this only for its side effects on the
         * stores, the premium manager and broadcasts.
         */
        suspend fun refresh(context: Context) {
            loadSettingsFromServer(context)
        }

        suspend fun loadSettingsFromServer(context: Context): UserSettings {
            val us = loadCustomMealHeadingsSettings(context)
            // The server's settings hold the member's subscription, meal headings and consents; when
            // they can't be had, the stored ones stand.
            val fromServer = try {
                // A response that is not a UserSettingsDTO turns into null, the same as a failed
                // fetch. Cancellation is rethrown so the calling coroutine still stops.
                CommunicationHelper.fetchUserSettings(context) as? UserSettingsDTO
            } catch (ce: kotlinx.coroutines.CancellationException) {
                throw ce
            } catch (ex: Exception) {
                null
            }
            // The utility helper serves as the data store that applyServerSettings writes consent,
            // marketing and streak values into.
            fromServer?.applyServerSettings(context, us, RepositoryFactory().getUtilityHelper(context))
            // Premium status is first set from the subscription as it stands after the server
            // overlay, or as loaded locally if the server gave nothing.
            with (us.appSubscription) {
                com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
                    .getInstance()
                    .setPremiumStatus(
                        context,
                        this.isPremium(), this.getStartDate(), this.getEndDate(),
                        this.getSubscriptionType(), this.getSubscriptionState(), this.getProductId()
                    )
            }

            val rf = RepositoryFactory()
            val cds = rf.getUtilityHelper(context)
            try {
                // For example, a stored guid of "" gets a new guid, which is stored. us takes that
                // guid only if its own guid is null or empty; otherwise the server guid is kept
                // and written back below.
                var guid = cds.getGuid(context)
                if (guid.isEmpty()) {
                    guid = RecipeJournalDay.generateGuid()
                    cds.setGuid(context, guid)
                    if (us.guid.isNullOrEmpty()) us.setGuid(guid)
                }

                val sc: SubscriptionClient = PlayBillingSubscriptionClient(context)
                // The purchase query receives the same settings object and helper as its callback.
                sc.queryPurchases({ }, CoreSubscriptionClientCallback(context, us, cds))

                // Headings, the serialized subscription (read back by fromString in
                // loadAppSubscriptionInfo) and the guid are saved, in that order.
                us.saveAllSettings(context)
                cds.setPremiumInfo(
                    context,
                    us.appSubscription.serialize()
                )
                cds.setGuid(context, us.guid.toString())
                // The research opt-in is stored only when the server actually sent one; otherwise
                // the stored value is untouched.
                fromServer?.isCustomerResearchOptIn()?.let { cds.setCustomerResearchOptIn(context, us.enabled) }
            } catch (ce: kotlinx.coroutines.CancellationException) {
                throw ce
            } catch (ex: Exception) {
                // A failure anywhere in this block stops the remaining saves in it but is only
                // logged, so the premium update and logout check below still run.
                LoggerHolder.logger.logException(tag, ex)
            }

            if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) {
                LoggerHolder.logger.debug(
                    "UserSettings",
                    "ZK is inspecting openSelectedFeature, loadSettingsFromServer, isPremium: " + us.appSubscription.isPremium()
                )
            }

            try {
                val info = us.appSubscription
                // The change is measured before the set below, which writes the new state into the
                // manager being compared against.
                val premiumChanged = info.isPremium() != AppConfig.getInstance().isPremium()
                AppConfig.getInstance()
                    .setPremiumStatus(
                        context,
                        info.isPremium(), info.getStartDate(), info.getEndDate(),
                        info.getSubscriptionType(), info.getSubscriptionState(), info.getProductId()
                    )
                // Report and refresh only when the stored premium state changes
                if (premiumChanged) {
                    val tracker = RepositoryFactory().getSessionHelper(context)
                    tracker.setUserType(if (info.isPremium()) "registered_premium" else "registered_non_premium")
                    if (info.isPremium()) {
                        // A null product id is reported as "". The end date stays "" when it is
                        // null or when normalizing the UTC "yyyy-MM-dd" text returns null.
                        val productId = info.getProductId() ?: ""
                        var endDate = ""
                        val date = info.getEndDate()
                        if (date != null) {
                            val formatted = IterableHelper.normalizeDateTime(
                                GeneralUtilsHolder.generalUtils.formatDate(date, "yyyy-MM-dd", TimeZone.getTimeZone("UTC"))
                            )
                            if (formatted != null) {
                                endDate = formatted
                            }
                        }
                        tracker.setPremiumStatus(productId, endDate)
                    }
                    // After a premium change, the feature list is rebuilt and a
                    // subscription-changed broadcast is sent.
                    val features = NotificationItemFeatures.getInstance(context)
                    features.buildItemsList(context)
                    BroadcastSupportHolder.broadcastSupport.broadcastSubscriptionChanged(context)
                }
            } catch (ce: kotlinx.coroutines.CancellationException) {
                throw ce
            } catch (ex: Exception) {
                LoggerHolder.logger.logException(tag, ex)
            }

            // Only the exact text "true" counts as accepted. Missing consents count as not
            // accepted, and logout is broadcast only when there are also no stored credentials.
            val isSelected = (us.remoteSettings?.getTermsAndConditions() == "true")
            if (!isSelected) {
                val isLoggedIn = Credentials.load(context) != null
                if (!isLoggedIn) {
                    BroadcastSupportHolder.broadcastSupport.broadcastLogOut(context)
                }
            }
            return us
        }

        /**
         * Loads only the stored subscription into a throwaway instance and passes it to the
         * premium manager; headings, guid and consents are not read.
         */
        suspend fun loadSubscriptionInfoFromLocal(context: Context) {
            val mhs = UserSettings(context)
            loadAppSubscriptionInfo(context, mhs)

            with (mhs.appSubscription) {
                AppConfig.getInstance()
                    .setPremiumStatus(
                        context,
                        this.isPremium(), this.getStartDate(), this.getEndDate(),
                        this.getSubscriptionType(), this.getSubscriptionState(), this.getProductId()
                    )
            }
        }

        //region loadCustomMealHeadingsSettings
        private suspend fun loadUserConsents(context: Context, settings: UserSettings) {
            val rf = RepositoryFactory()
            val cds = rf.getUtilityHelper(context)
            // Consents are read back as the object that applyServerSettings saved with
            // setUserConsents.
            settings.remoteSettings = cds.getUserSettingsUserConsent(context)
        }

        private suspend fun loadAfternoonTea(context: Context, settings: UserSettings) {
            val rf = RepositoryFactory()
            val cds = rf.getUtilityHelper(context)
            settings.setMealHeadingEnabled(MealType.AfternoonTea, cds.getAfternoonTeaEnabledState(context))
            settings.setMealHeading(MealType.AfternoonTea, cds.getAfternoonTeaLabel(context))
        }

        private suspend fun loadAppSubscriptionInfo(context: Context, settings: UserSettings) {
            val rf = RepositoryFactory()
            val cds = rf.getUtilityHelper(context)
            // The stored premium text is parsed, replacing the default empty subscription set at
            // construction.
            settings.appSubscription = UserSettingsAppSubscription.fromString(cds.getPremiumInfo(context))
        }

        private suspend fun loadElevenses(context: Context, settings: UserSettings) {
            val rf = RepositoryFactory()
            val cds = rf.getUtilityHelper(context)
            settings.setMealHeadingEnabled(MealType.Elevenses, cds.getElevensesEnabledState(context))
            settings.setMealHeading(MealType.Elevenses, cds.getElevensesLabel(context))
        }

        private suspend fun loadGuid(context: Context, settings: UserSettings) {
            val rf = RepositoryFactory()
            val cds = rf.getUtilityHelper(context)
            settings.guid = cds.getGuid(context)
        }

        private suspend fun loadMarketingAttribute(context: Context, settings: UserSettings) {
            val rf = RepositoryFactory()
            val cds = rf.getUtilityHelper(context)
            settings.marketingAttribute = cds.getUserSettingsMarketingAttributeTracking(context)
        }

        private suspend fun loadOther(context: Context, settings: UserSettings) {
            val rf = RepositoryFactory()
            val cds = rf.getUtilityHelper(context)
            settings.setMealHeadingEnabled(MealType.Other, cds.getSnackEnabledState(context))
            // Only the enabled state is stored for Other, taken from the snack flag. Its label
            // always comes from MealType.Other.toString(context), not from the store.
            settings.setMealHeading(MealType.Other, MealType.Other.toString(context))
        }

        private suspend fun loadPreBreakfast(context: Context, settings: UserSettings) {
            val rf = RepositoryFactory()
            val cds = rf.getUtilityHelper(context)
            settings.setMealHeadingEnabled(MealType.PreBreakfast, cds.getPreBreakfastState(context))
            settings.setMealHeading(MealType.PreBreakfast, cds.getPreBreakfastLabel(context))
        }

        private suspend fun loadSecondBreakfast(context: Context, settings: UserSettings) {
            val rf = RepositoryFactory()
            val cds = rf.getUtilityHelper(context)
            settings.setMealHeadingEnabled(MealType.SecondBreakfast, cds.getSecondBreakfastState(context))
            settings.setMealHeading(MealType.SecondBreakfast, cds.getSecondBreakfastLabel(context))
        }

        private suspend fun loadSupper(context: Context, settings: UserSettings) {
            val rf = RepositoryFactory()
            val cds = rf.getUtilityHelper(context)
            settings.setMealHeadingEnabled(MealType.Supper, cds.isSupperEnabled(context))
            settings.setMealHeading(MealType.Supper, cds.getSupperLabel(context))
        }

        private suspend fun loadTea(context: Context, settings: UserSettings) {
            val rf = RepositoryFactory()
            val cds = rf.getUtilityHelper(context)
            settings.setMealHeadingEnabled(MealType.Tea, cds.getTeaEnabledState(context))
            settings.setMealHeading(MealType.Tea, cds.getTeaLabel(context))
        }
        //endregion

    }

    private var guid: String? = null
    private var enabled: Boolean = false
    /**
     * Null means no marketing value has been loaded or received yet.
     */
    private var marketingAttribute: Boolean? = null

    val isEnabled: Boolean
        get() = enabled
    fun getGuid(): String? {
        return guid
    }

    fun getMealHeadings(): HashMap<MealType, MealHeading> = mealHeadings

    private fun populateMealHeadings() {
        MealType.provideCustomizableMealTypeHeadings().forEach {
            mealHeadings[it] = MealHeading(false, "", it)
        }
    }

    fun getMealHeading(mealType: MealType): String? {
        // The non-null cast throws when the type has no entry, for example a customizable type in
        // an instance that never ran populateMealHeadings.
        val mh = mealHeadings[mealType] as MealHeading
        return mh.label
    }
    fun isMealHeadingEnabled(mealType: MealType): Boolean {
        val mh = mealHeadings[mealType] as MealHeading
        return mh.isEnabled
    }

    private var remoteSettings: ConsentParams? = null

    val settings: ConsentParams?
        get() = remoteSettings

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    fun setGuid(value: String?) {
        guid = value
    }

    fun setMarketingAttribute(value: Boolean?) {
        marketingAttribute = value
    }

    fun setMealHeading(mealType: MealType, value: String?) {
        val mh = mealHeadings[mealType] as MealHeading
        // The enabled flag is kept, and a null label is stored as "" so the entry's label is never
        // null through this setter.
        mealHeadings[mealType] = mh.copy(label = value ?: "")
    }

    fun setMealHeadingEnabled(mealType: MealType, value: Boolean) {
        val mh = mealHeadings[mealType] as MealHeading
        mealHeadings[mealType] = mh.copy(isEnabled = value)
    }

    fun setSettings(value: ConsentParams?) {
        remoteSettings = value
    }

    private suspend fun saveAfternoonTeaHeading(context: Context) {
        // The entry is passed as read from the map, so a type with no entry passes null.
        MealType.AfternoonTea.saveHeadingOptions(context, mealHeadings[MealType.AfternoonTea])
    }

    private suspend fun saveElevensesHeading(context: Context) {
        MealType.Elevenses.saveHeadingOptions(context, mealHeadings[MealType.Elevenses])
    }

    private suspend fun savePreBreakfastHeading(context: Context) {
        MealType.PreBreakfast.saveHeadingOptions(context, mealHeadings[MealType.PreBreakfast])
    }

    private suspend fun saveSecondBreakfastHeading(context: Context) {
        MealType.SecondBreakfast.saveHeadingOptions(context, mealHeadings[MealType.SecondBreakfast])
    }

    private suspend fun saveOtherHeading(context: Context) {
        MealType.Other.saveHeadingOptions(context, mealHeadings[MealType.Other])
    }

    /**
     * Defaults to an empty UserSettingsAppSubscription, so getAppSubscription returns a value
     * before any load.
     */
    private var appSubscription: AppSubscriptionInfo = UserSettingsAppSubscription()

    private suspend fun saveSupperHeading(context: Context) {
        MealType.Supper.saveHeadingOptions(context, mealHeadings[MealType.Supper])
    }

    private suspend fun saveTeaHeading(context: Context) {
        MealType.Tea.saveHeadingOptions(context, mealHeadings[MealType.Tea])
    }

    fun setAppSubscription(info: AppSubscriptionInfo) {
        appSubscription = info
    }

    fun getAppSubscription(): AppSubscriptionInfo {
        return appSubscription
    }

    /**
     * Writes all seven heading entries, Other included. The guid, subscription and consents are
     * not saved here; loadSettingsFromServer saves those separately.
     */
    suspend fun saveAllSettings(context: Context) {
        savePreBreakfastHeading(context)
        saveSecondBreakfastHeading(context)
        saveElevensesHeading(context)
        saveAfternoonTeaHeading(context)
        saveTeaHeading(context)
        saveSupperHeading(context)
        saveOtherHeading(context)
    }
}
