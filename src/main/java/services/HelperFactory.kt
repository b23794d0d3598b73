package services

import android.content.Context
import android.content.SharedPreferences
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.FoodJournalViewType
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.NavScreenInfo
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration

/**
 * Hands out the settings that the start-up screen reads and writes.
 */
class HelperFactory {
    fun settingsHelper(context: Context): StartupSettings {
        val appContext = context.applicationContext
        return StartupSettings(
            WidgetComponentProvider().getUtilityHelper(appContext),
            appContext.getSharedPreferences(StartupSettings.PREFERENCES_NAME, Context.MODE_PRIVATE)
        )
    }
}

/**
 * The start-up settings: most live in the app's data store; the few flags it has no place for
 * (storage state, migration, Google Health link, debug onboarding step) are kept in preferences
 * beside it.
 */
class StartupSettings(
    private val store: SuspendDataStore,
    private val preferences: SharedPreferences
) {
    /** No launch has been counted yet. */
    suspend fun isFirstLaunch(context: Context): Boolean = store.getTotalLaunchCount(context) == 0

    suspend fun incrementLaunchCount(context: Context) {
        store.setTotalLaunchCount(context, store.getTotalLaunchCount(context) + 1)
    }

    /**
     * Records whether external storage is available; true when that differs from what the last
     * launch recorded. The first record is no change.
     */
    fun updateExternalStorageState(context: Context, isAvailable: Boolean): Boolean {
        val changed = preferences.contains(KEY_EXTERNAL_STORAGE_AVAILABLE) &&
            preferences.getBoolean(KEY_EXTERNAL_STORAGE_AVAILABLE, isAvailable) != isAvailable
        preferences.edit().putBoolean(KEY_EXTERNAL_STORAGE_AVAILABLE, isAvailable).apply()
        return changed
    }

    /** The cached photos and temporary files, which may sit on the storage that changed. */
    fun clearCachedFiles(context: Context) {
        FileIOSupportHolder.fileIOSupport.clearPhotoCache(context)
        FileIOSupportHolder.fileIOSupport.clearTempFiles(context)
    }

    fun needsDataMigration(context: Context): Boolean =
        !preferences.getBoolean(KEY_DATA_MIGRATED, false)

    /** Marks the move to the data store done, here and in the data store. */
    suspend fun migrateData(context: Context) {
        store.markMigrationCompleted(context)
        preferences.edit().putBoolean(KEY_DATA_MIGRATED, true).apply()
    }

    /** The food journal view an older version kept in preferences; null when there is none. */
    fun getLegacyFoodJournalViewType(context: Context): String? =
        preferences.getString(KEY_LEGACY_FOOD_JOURNAL_VIEW_TYPE, null)

    /** Stores the view in the data store; the older preference is then dropped. */
    suspend fun setFoodJournalViewType(context: Context, type: FoodJournalViewType) {
        store.setFoodJournalViewChoice(context, type)
        preferences.edit().remove(KEY_LEGACY_FOOD_JOURNAL_VIEW_TYPE).apply()
    }

    suspend fun saveProfessionalCode(context: Context, code: String) =
        store.setProfessionalCampaignData(context, code)

    suspend fun saveBrandUserId(context: Context, brandUserId: String) =
        store.setNewsFeedCampaignData(context, brandUserId)

    suspend fun setLastChosenBottomNavTab(context: Context, tab: NavScreenInfo) =
        store.setBottomNavigationLastTabId(context, tab)

    suspend fun getLastChosenBottomNavTab(context: Context): NavScreenInfo =
        store.getBottomNavigationLastSelectedTab(context)

    /** Drops the cached exercise stats' time, so the next read fetches them again. */
    suspend fun clearActivitySyncTimestamp(context: Context) = store.setUserStatCacheTime(context, 0L)

    suspend fun markActivitySourceConnected(context: Context) =
        store.setActivitySourceSeededAfterSignIn(context, true)

    fun setGoogleHealthConnected(context: Context, connected: Boolean) {
        preferences.edit().putBoolean(KEY_GOOGLE_HEALTH_CONNECTED, connected).apply()
    }

    /** The app inbox belongs to a signed-in account. */
    suspend fun isAppInboxAvailable(context: Context): Boolean = Credentials.load(context)?.isLinked == true

    suspend fun getInstallDateInt(context: Context): Int = store.getFirstLaunchDateInt(context)

    suspend fun shouldCheckInstallReferrer(context: Context): Boolean = store.shouldFetchInstallReferrer(context)

    /** The onboarding flow a debug build was set to start with; null when none was set. */
    fun getDebugOnboardingStep(context: Context): OnboardingConfiguration.FlowVariant? {
        val ordinal = preferences.getInt(KEY_DEBUG_ONBOARDING_STEP, -1)
        return OnboardingConfiguration.FlowVariant.values().getOrNull(ordinal)
    }

    companion object {
        const val PREFERENCES_NAME = "startup_settings"
        private const val KEY_EXTERNAL_STORAGE_AVAILABLE = "external_storage_available"
        private const val KEY_DATA_MIGRATED = "data_migrated"
        private const val KEY_LEGACY_FOOD_JOURNAL_VIEW_TYPE = "food_journal_view_type"
        private const val KEY_GOOGLE_HEALTH_CONNECTED = "google_health_connected"
        private const val KEY_DEBUG_ONBOARDING_STEP = "debug_onboarding_step"
    }
}
