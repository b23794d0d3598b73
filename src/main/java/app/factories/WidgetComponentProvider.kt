/*
 * Hands application-level dependencies to callers that have only a Context. Each getter resolves
 * an interface on the application's Hilt component through EntryPointAccessors.fromApplication and
 * returns one member of that interface. Nothing is stored between calls, so every call repeats the
 * lookup, and whether two calls share an instance depends on the binding's own scope. Each
 * interface class passed in must be installed as an entry point on the application component, or
 * the cast inside fromApplication fails at runtime.
 */
package app.factories

import android.content.Context
import app.domain.AvoBridge
import app.domain.EventSink
import app.domain.LogCallback
import app.domain.NotificationItemGroup
import app.domain.NotificationItemSet
import app.domain.NpsSurveyView
import app.domain.UserConsentsProvider
import app.domain.UserSettingsProvider
import app.streak.GoalService
import app.streak.MaskHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityLoader
import com.selrobex.android.cores.core_common_utils.abstract_entity.IDataSourceProvider
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsProvider
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.ClientAware
import com.selrobex.android.cores.core_common_utils.utils.ClientProvider
import com.selrobex.android.cores.core_common_utils.utils.DelegateProvider
import com.selrobex.android.cores.core_common_utils.utils.MealSyncManager
import com.selrobex.android.cores.core_common_utils.utils.PlacementProvider
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase
import dagger.hilt.android.EntryPointAccessors
import domain.GetUserConsents
import domain.GetUserSettingsJsonUseCase2
import domain.MarketingAttributeUpdater
import domain.SaveUserConsent

// Looks up dependencies through entry points on the application context.
internal class WidgetComponentProvider {
    /**
     * Passing applicationContext keeps the lookup on the application component even when the
     * caller hands in an Activity or Service context.
     */
    fun getPreferencesStore(context: Context): AsyncDataLoader =
        EntryPointAccessors.fromApplication(context.applicationContext, ClientAware::class.java).client()

    /**
     * Reads a property rather than calling a function; each getter mirrors the accessor form its
     * interface declares, so changing one side means changing the other.
     */
    fun getEntityStore(context: Context): EntityLoader =
        EntryPointAccessors.fromApplication(context.applicationContext, IDataSourceProvider::class.java).dataSource

    fun getCoreRepository(context: Context): MealSyncManager =
        EntryPointAccessors.fromApplication(context.applicationContext, DelegateProvider::class.java).delegate

    fun getUtilityHelper(context: Context): SuspendDataStore =
        EntryPointAccessors.fromApplication(context.applicationContext, ClientProvider::class.java).dataStore()

    fun getSessionHelper(context: Context): AnalyticsTracker =
        EntryPointAccessors.fromApplication(context.applicationContext, AnalyticsProvider::class.java).analyticsTracker

    /**
     * SaveUserConsent here and GetUserConsents in getSettingsProvider come from two different
     * interfaces, AvoBridge and UserConsentsProvider, so each needs its own binding.
     */
    fun getFeatureProvider(context: Context): SaveUserConsent =
        EntryPointAccessors.fromApplication(context.applicationContext, AvoBridge::class.java).saveUserConsent()

    fun getNutritionCache(context: Context): MarketingAttributeUpdater =
        EntryPointAccessors.fromApplication(context.applicationContext, EventSink::class.java).marketingAttributeUpdater()

    fun getDiaryCalculator(context: Context): GetUserSettingsJsonUseCase2 =
        EntryPointAccessors.fromApplication(context.applicationContext, UserSettingsProvider::class.java).getUserSettingsJson()

    fun getWidgetRepository(context: Context): TrialVariantChecker =
        EntryPointAccessors.fromApplication(context.applicationContext, PlacementProvider::class.java).placementConfig

    /**
     * TrialQuotaComponent is referenced without an import, so it resolves from this package like
     * WidgetDataComponent and WidgetUpdaterComponent.
     */
    fun getTrialQuotaSyncer(context: Context): SfsTrialUseCase =
        EntryPointAccessors.fromApplication(context.applicationContext, TrialQuotaComponent::class.java).trialQuotaSyncer()

    /**
     * This is the only getter here whose result is nullable, because getMask() is typed
     * GoalService?, so callers must handle null before using it.
     */
    fun getReminderManager(context: Context): GoalService? =
        EntryPointAccessors.fromApplication(context.applicationContext, MaskHolder::class.java).getMask()

    /**
     * WidgetDataComponent is declared in this package and has only foodStreakApi(), so that accessor
     * is the only value this getter can return.
     */
    fun getWidgetDataSource(context: Context): FoodStreakApi =
        EntryPointAccessors.fromApplication(context.applicationContext, WidgetDataComponent::class.java).foodStreakApi()

    fun getGoalProvider(context: Context): NotificationItemGroup =
        EntryPointAccessors.fromApplication(context.applicationContext, NotificationItemSet::class.java).notificationItemGroup()

    fun getSyncManager(context: Context): LogCallback =
        EntryPointAccessors.fromApplication(context.applicationContext, NpsSurveyView::class.java).logCallback()

    fun getSettingsProvider(context: Context): GetUserConsents =
        EntryPointAccessors.fromApplication(context.applicationContext, UserConsentsProvider::class.java).getUserConsents()

    /**
     * Same pattern with WidgetUpdaterComponent from this package. Its only member is
     * getWidgetUpdater(), whose result is returned directly.
     */
    fun getWidgetUpdater(context: Context): WidgetUpdater2 =
        EntryPointAccessors.fromApplication(context.applicationContext, WidgetUpdaterComponent::class.java).getWidgetUpdater()

}
