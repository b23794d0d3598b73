/*
 * Handles a tap on the goal check-in banner. `open` gathers today's date, the account's weigh-ins
 * up to today and the goal weight, then hands them to `tap`. `tap` reconciles the stored check-in
 * state with the latest two weigh-ins and writes it back only when something changed. A null
 * result from `tap` stops `open`, so no refresh broadcast is sent and no navigation happens;
 * otherwise the refresh goes out before the form opens.
 */
package com.selrobex.android.ui.goal_checkin

import android.content.Intent
import androidx.fragment.app.Fragment
import app.checkin.CheckInPathAnalyzer
import app.checkin.CheckInState
import app.checkin.CheckInStateMachine
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.util.BroadcastSupport

/**
 * Tap handler for the goal check-in banner. Resolves the live check-in path from the latest
 * weigh-ins, persists it, and opens the check-in form.
 */
object CheckInBannerPresenter {

    /**
     * Resolves and persists the live path onto the stored state, then navigates
     * to [com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey.GoalCheckIn].
     */
    suspend fun open(fragment: Fragment) {
        val appContext = fragment.requireActivity().applicationContext
        val store = WidgetComponentProvider().getUtilityHelper(appContext)
        val today = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        val account = CommonVariables.getOrCreateInstance(today).account

        // With no account, the list is empty and the goal falls back to 0.0.
        val records = account?.getWeightRecordsUpTo(today)?.toList().orEmpty()
        val goalKg = account?.goalWeightKg ?: 0.0

        val updated = tap(
            store = store,
            weighIns = records,
            goalKg = goalKg,
            today = today,
        ) ?: return

        BroadcastSupport.sendRefreshBroadcast(appContext)

        (fragment.activity as? BaseActivity)?.launchNavigator(
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.GoalCheckIn),
            Intent()
                .putExtra("check_in_path", updated.path.ordinal)
                // Marks that the form was opened from the banner.
                .putExtra("check_in_from_banner", true),
        )
    }

    /**
     * Returns null when no check-in is pending, otherwise the state to open the form with.
     */
    internal suspend fun tap(
        store: SuspendDataStore,
        weighIns: List<DailyEntry>,
        goalKg: Double,
        today: Int,
    ): CheckInState? {
        // A stored path of NONE means no check-in is active.
        val stored = store.getCheckInState()
        if (stored.path == CheckInPath.NONE) return null
        // Compares the newest weigh-in with the record just before its date; with no weigh-ins,
        // both are null.
        val latest = weighIns.maxByOrNull { it.getDateInt() }
        val previous = latest?.let { CheckInPathAnalyzer.latestRecordBefore(weighIns, it.getDateInt()) }
        val livePath = CheckInStateMachine.resolvePath(
            storedPath = stored.path,
            currentRecord = latest,
            previousRecord = previous,
            dietGoal = goalKg,
        )
        // A trigger date of zero falls back to today.
        val trigger = stored.triggerWeighInDate.takeIf { it != 0 } ?: today
        // Skips the write when nothing changed. A stored trigger of 0 never matches here because
        // it was just replaced by today, so that case always persists.
        if (livePath == stored.path && trigger == stored.triggerWeighInDate) return stored
        val updated = stored.copy(path = livePath, triggerWeighInDate = trigger)
        store.setCheckInState(updated)
        return updated
    }
}
