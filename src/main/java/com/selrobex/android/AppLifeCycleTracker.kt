/*
 * Tracks app-wide foreground and background transitions by counting activities that have started
 * but not yet stopped. When the count leaves zero, the food timers resume and, unless the start is
 * a recreation after the first launch or one of two excluded screens, loadForegroundData runs on a
 * new main-thread scope. That method queues network operations and may call startIterable. When
 * the count returns to zero, the scope is cancelled, a food journal sync is handed to WorkManager,
 * and the timers pause. onActivityCreated sets isRotated, onActivityStarted reads and clears it,
 * and freshLaunch stays true only until the first start.
 */
package com.selrobex.android

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import app.core.AppLaunchHolder
import com.selrobex.android.cores.core_common_utils.utils.TimerHolder
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels
import com.selrobex.android.cores.core_network.task.BlockingUserListDownloadTask
import com.selrobex.android.cores.core_network.task.BulkUpdateOperation
import com.selrobex.android.cores.core_network.task.CookbookRecipeMarketCountLoadOperation
import com.selrobex.android.cores.core_network.task.GamificationBadgesTask
import com.selrobex.android.cores.core_network.task.LearningCentreFetchTask
import com.selrobex.android.cores.core_network.task.AppForegroundOperationQueue
import com.selrobex.android.cores.core_network.task.PremiumOperations
import com.selrobex.android.cores.core_network.task.ProfileSaveTask
import com.selrobex.android.cores.core_network.task.RefreshFirebaseUserPropertiesOperation
import com.selrobex.android.cores.core_network.task.RetrieveUserTypeOperation
import com.selrobex.android.cores.core_network.task.SaveBlockedUsersListToLocalTask
import com.selrobex.android.cores.core_network.task.SyncBlockedUsersToBackendTask
import com.selrobex.android.cores.core_network.task.ThirdPartyExerciseDataTask
import com.selrobex.android.cores.core_network.task.TrialQuotaForegroundSyncOperation
import com.selrobex.android.cores.core_network.task.UploadTermsConsentOperation
import com.selrobex.android.cores.core_network.task.UploadUserMarketingAttributeTrackingOperation
import com.selrobex.android.cores.core_network.task.UploadUserTypeOperation
import com.selrobex.android.cores.core_network.task.UserCommonVariablesTask
import com.selrobex.android.cores.core_network.task.UserMarketSyncTask
import com.selrobex.android.cores.core_network.task.UserNotificationLoadTask
import com.selrobex.android.cores.core_network.util.AppNotificationChannelsCreateTask
import com.selrobex.android.cores.core_services_impl.FoodJournalSyncWorkRequest
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.selrobex.android.R.string as StringIds

class AppLifeCycleTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Counts activities that are started and not yet stopped; zero means no activity is visible.
     * It is incremented in onActivityStarted only after the zero check and decremented in
     * onActivityStopped.
     */
    private var activityCount = 0
    /**
     * Set to true when loadForegroundData finishes, and cleared in onActivityStopped while other
     * activities remain started.
     */
    private var foregroundDataLoaded = false
    /**
     * True when the most recently created activity received saved state, meaning it was recreated.
     * Each onActivityStarted clears it.
     */
    private var isRotated = false
    /**
     * Lets the very first start load foreground data even if that activity was restored from saved
     * state.
     */
    private var freshLaunch = true
    /**
     * Assigned only when foreground loading is launched, so onActivityStopped must check
     * isInitialized before cancelling.
     */
    private lateinit var coroutineScope: CoroutineScope

    /**
     * Runs inside coroutineScope. It builds one AppForegroundOperationQueue, adding some
     * operations only when their helper checks pass, then starts it on the same scope so
     * cancelling that scope also reaches the queue.
     */
    private suspend fun loadForegroundData(activity: Activity, ctx: Context) {
        // Classes are compared by name, so only the bottom navigation activity notifies the
        // foreground listeners.
        if (activity::class.java.name == BottomNavigationActivity::class.java.name) {
            ApplicationUtils.getInstance().onAppForegrounded()
            AppLaunchHolder.getListener().onAppForegrounded(ctx, Utils.getWeekStartDay())
        }
        val utilityHelper = WidgetComponentProvider().getUtilityHelper(ctx)
        utilityHelper.tryToMarkPremiumNewSuffixFirstTimeLaunched(ctx)
        val queue = AppForegroundOperationQueue().apply {
            addFinishOperation(UserCommonVariablesTask())
            addFinishOperation(RetrieveUserTypeOperation())
            addBackgroundOperation(UploadUserTypeOperation())
            addFinishOperation(PremiumOperations())
            addFinishOperation(TrialQuotaForegroundSyncOperation())
            if (utilityHelper.needToUploadTermsConsent(ctx)) {
                addCancelOperation(UploadTermsConsentOperation())
            }
            if (WidgetComponentProvider().getSessionHelper(ctx).shouldUploadUserMarketingAttributeToServer(ctx)) {
                addCancelOperation(UploadUserMarketingAttributeTrackingOperation())
            }
            addCancelOperation(UserMarketSyncTask())
            addCancelOperation(CookbookRecipeMarketCountLoadOperation())
            addCancelOperation(UserNotificationLoadTask(true))
            addCancelOperation(AppNotificationChannelsCreateTask())
            addCancelOperation(RefreshFirebaseUserPropertiesOperation())
            addCancelOperation(BulkUpdateOperation())
            addBackgroundOperation(ThirdPartyExerciseDataTask())
            addBackgroundOperation(ProfileSaveTask())
            if (WidgetComponentProvider().getUtilityHelper(ctx).isLearningCentreEnabledLanguage(ctx)) {
                addBackgroundOperation(LearningCentreFetchTask())
            }
            if (!WidgetComponentProvider().getUtilityHelper(ctx).hasLocalBlockedUsersListUploaded()) {
                addBackgroundOperation(SyncBlockedUsersToBackendTask())
            }
            val syncHelper = WidgetComponentProvider().getUtilityHelper(ctx)
            // The badge and blocked-user tasks are added only after a full interval since the last
            // saved time. For example, 23 hours after the last refresh the difference is
            // 82,800,000 ms, which is below 86,400,000, so they are skipped. At 24 hours they are
            // queued. The new time is saved when the tasks are queued, not when they complete.
            if (System.currentTimeMillis() - syncHelper.getLastNotificationRefreshTime(ctx) >= USER_SYNC_INTERVAL_MILLIS) {
                syncHelper.saveLastNotificationRefreshTime(ctx, System.currentTimeMillis())
                addBackgroundOperation(GamificationBadgesTask())
                addBackgroundOperation(SaveBlockedUsersListToLocalTask())
                addBackgroundOperation(BlockingUserListDownloadTask())
            }
        }
        // The queue starts only after every operation has been added.
        queue.start(ctx, coroutineScope)
        with(WidgetComponentProvider().getSessionHelper(ctx)) {
            // Calls startIterable only when the session helper requires it and it has not already
            // been initialized, so repeated foregrounding does not start it twice.
            if (shouldStartIterable(ctx) && !isIterableInitialized()) {
                startIterable(ctx, ctx.getString(StringIds.notificationText), FSNotificationChannels.Others)
            }
        }
        foregroundDataLoaded = true
    }

    /**
     * Clears the flags for the three food timer keys when the app goes to the background.
     * resumeFoodTimers sets the same keys again on return.
     */
    private fun pauseFoodTimers() {
        TimerHolder.timer.removePreference("food_add_timer_key")
        TimerHolder.timer.removePreference("food_create_timer_key")
        TimerHolder.timer.removePreference("food_copy_timer_key")
    }

    private fun resumeFoodTimers() {
        TimerHolder.timer.setFlagPreference("food_add_timer_key")
        TimerHolder.timer.setFlagPreference("food_create_timer_key")
        TimerHolder.timer.setFlagPreference("food_copy_timer_key")
    }

    fun hasActiveActivities(): Boolean = activityCount > 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Every creation overwrites the flag, so it reflects only the latest created activity.
        isRotated = savedInstanceState != null
    }

    override fun onActivityStarted(activity: Activity) {
        // Read before the increment: a zero count means this is the first activity started after
        // all were stopped.
        val isForegrounded = 0 == activityCount
        val ctx = activity.applicationContext
        if (isForegrounded) {
            resumeFoodTimers()
        }
        // Example: rotating the only activity stops it (count 0), recreates it with saved state
        // (isRotated true), and starts it with count 0. The timers resume, but loading is skipped
        // because freshLaunch is already false.
        if (isForegrounded && (!isRotated || freshLaunch)) {
            if (activity::class.java.name != NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.ContactUsForm).activityClass.name &&
                activity::class.java.name != NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FoodImageCaptureDisplayCompose).activityClass.name
            ) {
                // A new scope is needed each time because the previous one is cancelled when the
                // app goes to the background.
                coroutineScope = CoroutineScope(Dispatchers.Main)
                coroutineScope.launch { loadForegroundData(activity, ctx) }
            }
        }
        activityCount++
        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(
                ApplicationUtils.tag,
                "DA is inspecting service, activityLifeCycle, started, count: $activityCount, isForegrounded: $isForegrounded, isRotated: $isRotated"
            )
        }
        // Cleared so that a later start with no preceding creation, such as returning to an
        // existing activity, is not treated as a rotation.
        isRotated = false
        freshLaunch = false
        ApplicationUtils.getInstance().onContextReady(activity)
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        --activityCount
        if (activityCount > 0) {
            // Other activities are still started, so the app stays in the foreground and no
            // background work is done.
            foregroundDataLoaded = false
        } else {
            if (::coroutineScope.isInitialized) {
                // Cancelling stops any loadForegroundData still running and the queue started on
                // this scope.
                coroutineScope.cancel()
            }
            // By this point onActivityStarted has cleared isRotated, so it is true only if an
            // activity was created with saved state and has not yet started.
            if ((!isRotated || freshLaunch) && activity::class.java.name != NavigatorRegistry.getInstance().getScreenInfo(
                    GlobalNavigatorKey.FoodImageCaptureDisplayCompose).activityClass.name) {
                val uploadWorkRequest = OneTimeWorkRequestBuilder<FoodJournalSyncWorkRequest>()
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()
                WorkManager.getInstance(activity.applicationContext).enqueue(uploadWorkRequest)
            }
            pauseFoodTimers()
        }
        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(
                ApplicationUtils.tag,
                "DA is inspecting service, activityLifeCycle, stopped, count: $activityCount, isForegrounded: ${hasActiveActivities()}, isRotated: $isRotated"
            )
        }
        // Reports the activity on both start and stop, whether or not the app changed state.
        ApplicationUtils.getInstance().onContextReady(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    private companion object {
        /** The user data tasks (badges, blocked users) are queued at most once a day. */
        const val USER_SYNC_INTERVAL_MILLIS = 86_400_000L
    }
}
