/*
 * Re-evaluates the stored goal check-in state after a weigh-in is saved or deleted, and broadcasts
 * a change only when that state is rewritten. afterWeighIn gathers the account's weight records up
 * to today, the goal, start and current weights, and the user's attributes into an Input. run then
 * finds the latest and previous records, checks that the edited date is one of them, resolves the
 * diet direction and asks CheckInStateMachine for the next state. afterWeighInDeleted instead asks
 * the state machine to clear a prompt triggered by the deleted date. Both entry points log any
 * Exception instead of throwing it.
 */
package com.selrobex.android.ui.goal_checkin

import android.content.Context
import app.checkin.CheckInPathAnalyzer
import app.checkin.CheckInStateMachine
import app.checkin.DateStringParser
import app.checkin.DietGoalDirectionResolver
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.OrdinalItem
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger

object CheckInTrigger {

    suspend fun afterWeighIn(
        context: Context,
        weighInDateInt: Int,
        isStartWeightEdit: Boolean = false,
    ) {
        try {
            val now = GeneralUtilsHolder.generalUtils.getTodayDateInt()
            // With no account for that date, nothing is evaluated, written or broadcast.
            val account = CommonVariables.getOrCreateInstance(weighInDateInt).account ?: return
            val store = WidgetComponentProvider().getUtilityHelper(context)
            val userProperties = store.getUserAttributes(context)
            val input = Input(
                records = account.getWeightRecordsUpTo(now).toList(),
                weighInDateInt = weighInDateInt,
                goalWeightKg = account.goalWeightKg,
                startWeightKg = account.startWeightKg,
                currentWeightKg = account.currentWeightKg,
                dietGoal = userProperties.dietGoal,
                registeredAt = DateStringParser.parseEpochDay(userProperties.accountCreatedDate),
                isStartWeightEdit = isStartWeightEdit,
            )
            // run returns true only after writing new state, so listeners are notified only on an
            // actual change.
            val written = run(input, store, now)
            if (written) BroadcastSupport.broadcastCheckInChanged(context)
        } catch (e: Exception) {
            Logger.logErrorWithFlags("CheckInTrigger", "Check-in evaluation failed", e)
        }
    }

    suspend fun afterWeighInDeleted(context: Context, deletedDateInt: Int) {
        try {
            val store = WidgetComponentProvider().getUtilityHelper(context)
            val allPrompts = store.getCheckInState()
            // A null result means no stored prompt depends on the deleted date, so nothing is
            // written or broadcast.
            val cleared = CheckInStateMachine.clearIfTriggered(allPrompts, deletedDateInt) ?: return
            store.setCheckInState(cleared)
            BroadcastSupport.broadcastCheckInChanged(context)
        } catch (e: Exception) {
            Logger.logErrorWithFlags("CheckInTrigger", "Check-in clear after delete failed", e)
        }
    }

    data class Input(
        val records: List<DailyEntry>,
        val weighInDateInt: Int,
        val goalWeightKg: Double,
        val startWeightKg: Double,
        val currentWeightKg: Double,
        val dietGoal: OrdinalItem?,
        val registeredAt: Int,
        val isStartWeightEdit: Boolean,
    )

    suspend fun run(input: Input, store: SuspendDataStore, now: Int): Boolean {
        /**
         * The empty-list return also guards the minOf call below, which would throw on an empty
         * list.
         */
        val latest = input.records.maxByOrNull { it.dateInt } ?: return false
        val previous = CheckInPathAnalyzer.latestRecordBefore(input.records, latest.dateInt)
        /**
         * For a start-weight edit the anchor is the earliest record date. With records on dates
         * 10, 20 and 30, latest is 30, so an anchor of 10 passes only if the previous record is
         * also 10.
         */
        val anchor = if (input.isStartWeightEdit) input.records.minOf { it.dateInt } else input.weighInDateInt
        // Only re-evaluate when the edited weigh-in is the latest one or the one before it
        if (anchor != latest.dateInt && (previous == null || anchor != previous.dateInt)) return false
        val direction = DietGoalDirectionResolver.resolveDirection(input.dietGoal, input.startWeightKg, input.currentWeightKg, input.goalWeightKg)
        val existingPrompts = store.getCheckInState()
        val updated = CheckInStateMachine.advanceState(
            direction,
            existingPrompts,
            latest,
            previous,
            input.goalWeightKg,
            now,
            input.registeredAt,
        ) ?: return false
        /**
         * advanceState returned null when no transition applies, so the store is only written
         * here.
         */
        store.setCheckInState(updated)
        return true
    }
}
