package com.selrobex.android.ui.goal_checkin

import android.content.Context
import checkin.CheckInEvaluator
import checkin.DietGoalDirectionResolver
import checkin.ExerciseDiaryRouting
import checkin.WeighInHistory
import com.selrobex.android.cores.core_common_utils.abstract_entity.TitledEntity
import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore
import com.selrobex.android.cores.core_common_utils.utils.DatedEntry
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.OrdinalItem
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import repository.RepositoryFactory

/**
 * Entry points for re-evaluating check-in prompts after weigh-in changes. Failures are logged and
 * never thrown to the caller.
 */
object CheckInTrigger {

    suspend fun afterSolriLor(
        context: Context,
        solriLorDateInt: Int,
        isStartWeightEdit: Boolean = false,
    ) {
        try {
            val now = GeneralUtilsHolder.generalUtils.currentDateInt()
            // With no account for that date there is nothing to evaluate.
            val account = CommonVariables.forDate(solriLorDateInt).currentAccount() ?: return
            val store = RepositoryFactory().create(context)
            val userProperties = store.loadUserProperties(context) as TitledEntity
            val input = Input(
                records = account.weightRecords(now).toList(),
                solriLorDateInt = solriLorDateInt,
                goalWeightKg = account.goalWeightKg(),
                startWeightKg = account.startWeightKg(),
                currentWeightKg = account.currentWeightKg(),
                dietGoal = userProperties.dietGoal(),
                registeredAt = ExerciseDiaryRouting.toDateInt(userProperties.registeredAt()),
                isStartWeightEdit = isStartWeightEdit,
            )
            // Listeners are told only when prompts were actually saved.
            val written = run(input, store, now)
            if (written) BroadcastSupport.broadcastCheckInChanged(context)
        } catch (e: Exception) {
            Logger.logErrorWithFlags("CheckInTrigger", "Check-in evaluation failed", e)
        }
    }

    suspend fun afterSolriLorDeleted(context: Context, deletedDateInt: Int) {
        try {
            val store = RepositoryFactory().create(context)
            val allPrompts = store.loadCheckInPrompts()
            // A null result means no prompt depends on the deleted date, so nothing is saved or
            // broadcast.
            val cleared = CheckInEvaluator.clearAfterDelete(allPrompts, deletedDateInt) ?: return
            store.saveCheckInPrompts(cleared)
            BroadcastSupport.broadcastCheckInChanged(context)
        } catch (e: Exception) {
            Logger.logErrorWithFlags("CheckInTrigger", "Check-in clear after delete failed", e)
        }
    }

    data class Input(
        val records: List<DatedEntry>,
        val solriLorDateInt: Int,
        val goalWeightKg: Double,
        val startWeightKg: Double,
        val currentWeightKg: Double,
        val dietGoal: OrdinalItem?,
        val registeredAt: Int,
        val isStartWeightEdit: Boolean,
    )

    /**
     * Returns true only when updated prompts were saved. Empty records return false.
     */
    suspend fun run(input: Input, store: CoreDataStore, now: Int): Boolean {
        val latest = input.records.maxByOrNull { it.dateInt } ?: return false
        val previous = WeighInHistory.previousBefore(input.records, latest.dateInt)
        /**
         * Editing the start weight anchors to the earliest record rather than the edited date.
         */
        val anchor = if (input.isStartWeightEdit) input.records.minOf { it.dateInt } else input.solriLorDateInt
        // Only re-evaluate when the edited weigh-in is the latest one or the one before it
        if (anchor != latest.dateInt && (previous == null || anchor != previous.dateInt)) return false
        val direction = DietGoalDirectionResolver.resolve(input.dietGoal, input.startWeightKg, input.currentWeightKg, input.goalWeightKg)
        val existingPrompts = store.loadCheckInPrompts()
        /**
         * A null result means the prompts need no change, so nothing is written.
         */
        val updated = CheckInEvaluator.evaluate(
            direction,
            existingPrompts,
            latest,
            previous,
            input.goalWeightKg,
            now,
            input.registeredAt,
        ) ?: return false
        store.saveCheckInPrompts(updated)
        return true
    }
}
