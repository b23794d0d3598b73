package app.factories

import android.content.Context
import app.domain.AvoBridge
import app.domain.EventSink
import app.domain.GetUserConsents
import app.domain.GetUserSettingsJsonUseCase2
import app.domain.LogCallback
import app.domain.MarketingAttributeUpdater
import app.domain.NotificationItemGroup
import app.domain.NotificationItemSet
import app.domain.NpsSurveyView
import app.domain.SaveUserConsent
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

// Looks up dependencies through entry points on the application context.
internal class WidgetComponentProvider {
    /**
     * Every getter passes context.applicationContext instead of the given context, so any Context,
     * such as one handed to a widget or receiver, leads to the same application-level lookup. The
     * class keeps no fields, so each call repeats the lookup and nothing is cached here.
     */
    fun getPreferencesStore(context: Context): AsyncDataLoader =
        um.b_2.a(context.applicationContext, ClientAware::class.java).client()

    /**
     * None of the getters adds checks or fallbacks. Whatever the lookup call returns or throws
     * reaches the caller unchanged.
     */
    fun getEntityStore(context: Context): EntityLoader =
        um.b_2.a(context.applicationContext, IDataSourceProvider::class.java).dataSource()

    fun getCoreRepository(context: Context): MealSyncManager =
        um.b_2.a(context.applicationContext, DelegateProvider::class.java).delegate()

    fun getUtilityHelper(context: Context): SuspendDataStore =
        um.b_2.a(context.applicationContext, ClientProvider::class.java).client()

    fun getSessionHelper(context: Context): AnalyticsTracker =
        um.b_2.a(context.applicationContext, AnalyticsProvider::class.java).analyticsTracker()

    fun getFeatureProvider(context: Context): SaveUserConsent =
        um.b_2.a(context.applicationContext, AvoBridge::class.java).saveUserConsent()

    fun getNutritionCache(context: Context): MarketingAttributeUpdater =
        um.b_2.a(context.applicationContext, EventSink::class.java).marketingAttributeUpdater()

    fun getDiaryCalculator(context: Context): GetUserSettingsJsonUseCase2 =
        um.b_2.a(context.applicationContext, UserSettingsProvider::class.java).userSettingsJsonUseCase2()

    fun getWidgetRepository(context: Context): TrialVariantChecker =
        um.b_2.a(context.applicationContext, PlacementProvider::class.java).placementConfig()

    fun getReminderManager(context: Context): GoalService =
        um.b_2.a(context.applicationContext, MaskHolder::class.java).mask()

    /**
     * WidgetDataComponent is declared in this package and has only widgetData(), so that accessor
     * is the only value this getter can return.
     */
    fun getWidgetDataSource(context: Context): FoodStreakApi =
        um.b_2.a(context.applicationContext, WidgetDataComponent::class.java).widgetData()

    fun getGoalProvider(context: Context): NotificationItemGroup =
        um.b_2.a(context.applicationContext, NotificationItemSet::class.java).notificationItemGroup()

    fun getSyncManager(context: Context): LogCallback =
        um.b_2.a(context.applicationContext, NpsSurveyView::class.java).logCallback()

    fun getSettingsProvider(context: Context): GetUserConsents =
        um.b_2.a(context.applicationContext, UserConsentsProvider::class.java).userConsents()

    /**
     * Same pattern with WidgetUpdaterComponent from this package. Its only member is
     * widgetUpdater(), whose result is returned directly.
     */
    fun getWidgetUpdater(context: Context): WidgetUpdater2 =
        um.b_2.a(context.applicationContext, WidgetUpdaterComponent::class.java).widgetUpdater()

}
