/*
 * Saves the chosen height unit and goal, then recalculates the recommended daily intake from the
 * given profile values. Only when the intake changed does it clear the predicted goal date cache,
 * reload the common variables for the given id and apply them with a broadcast, then store the
 * activity level. Any exception on this path is logged and turned into an unsuccessful result that
 * carries the exception.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex
import app.factories.WidgetComponentProvider

class CommonVariablesForceRefreshTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val age: Int,
    private val weight: Double,
    private val height: Double,
    private val sex: Sex,
    private val goal: RecommendedDailyIntake.RDIGoal,
    private val rdiActivityLevel: RecommendedDailyIntake.RDIActivityLevel,
    private val targetDays: Int,
    private val variablesId: Int,
    private val useMetric: Boolean
) : BaseWorkerTask(callback, progressPresenter) {

    /**
     * Resets the cached predicted goal date to an empty string, its intake to zero and its
     * pending-save flag to false; it is called only after the recalculation reports a change.
     */
    private suspend fun clearPredictedGoalDateCache() {
        WidgetComponentProvider().getUtilityHelper(appContext).apply {
            setPredictedGoalDateData(appContext, "")
            setPredictedGoalDateRdi(appContext, 0)
            setPredictedGoalDateRdiSavePendingFlag(appContext, false)
        }
    }

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        return try {
            // useMetric true selects centimetres and false selects inches, matching the unit of
            // the height passed in.
            val heightMeasure = if (useMetric) HeightMeasure.Cm else HeightMeasure.Inch

            WidgetComponentProvider().getUtilityHelper(appContext).setRdiLastHeightMeasure(appContext, heightMeasure)
            WidgetComponentProvider().getUtilityHelper(appContext).setRdiGoalValue(appContext, goal)

            val isRDIChanged = RecommendedDailyIntake.recalculate(
                appContext,
                age,
                weight,
                height,
                sex,
                goal,
                rdiActivityLevel,
                targetDays
            )
            // An unchanged intake returns failure before any cache reset or variable refresh, but
            // the height unit and goal saved above remain stored.
            if (isRDIChanged.not()) return RemoteOpResult.failure()

            clearPredictedGoalDateCache()
            CommonVariables.getOrCreateInstance(variablesId).run {
                // The result is force-unwrapped below, so a null from refreshAll throws and ends
                // up as the unsuccessful result in the catch block.
                val commonVariablesRestored = CommonVariables.refreshAll(
                    appContext,
                    variablesId
                )
                // The widget is cleared before the refreshed values are applied and broadcast.
                clearWidgetBeforeRdiRecalculation(appContext)
                refreshWithBroadcast(appContext, commonVariablesRestored!!)
            }

            // Reached only after a successful refresh, so a failure above leaves the previously
            // stored activity level in place.
            WidgetComponentProvider().getUtilityHelper(appContext).setCurrentActivityLevel(appContext, rdiActivityLevel)

            RemoteOpResult.success()
        } catch (ex: Exception) {
            LoggerHolder.logger.logException(TAG, ex)
            // Marks the result as unsuccessful and attaches the caught exception so callers can
            // inspect the cause.
            RemoteOpResult(false, null, ex)
        }
    }

    companion object {
        private const val TAG = "CommonVariablesForceRefreshTask"
    }

}
