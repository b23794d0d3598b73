/*
 * Saves a weigh-in off the main thread, runs a fixed chain of follow-up steps, and reports the
 * outcome on the main dispatcher. updateWeighIn first decides whether the entry counts toward the
 * streak, which needs a non-start weight of type NEW or CURRENT dated on or after a cutoff. It
 * then saves through the gateway and refreshes related state, widgets and listeners in order. A
 * throw at any step skips every later step and goes to onError; otherwise onSuccess gets the
 * streak message.
 */
package com.selrobex.android.features.feature_weight.usecase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.OriginStore
import com.selrobex.android.cores.core_common_utils.utils.WeekCalculator
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.ui.goal_checkin.CheckInTrigger
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import app.factories.WidgetComponentProvider
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.weighin.WeighInRepository
import app.weighin.WeighInRepository.WeighInCallbacks

class AccountUpdateWeightUseCase(
    val appCtx: Context,
    private val gateway: WeighInCallbacks,
) : WeighInRepository {

    override suspend fun updateWeighIn(
        params: WeighInRepository.Params,
        onSuccess: (Any?) -> Unit,
        onError: (Any?) -> Unit,
    ) {
        withContext(Dispatchers.IO) {
            runCatching {
                var streakCountedMessage = ""
                val shouldCount = !params.isStartWeight &&
                    (params.weightType == WeightType.NEW || params.weightType == WeightType.CURRENT)
                // The streak update runs before saveWeighIn, so a later failure does not undo it;
                // its text becomes the success value and stays empty when not counted.
                if (shouldCount && shouldCountWeighInStreak(params.weighInDateInt)) {
                    streakCountedMessage = updateWeighInStreakCount(params.weighInDateInt)
                }
                val result = gateway.saveWeighIn(
                    params.f_currentKg,
                    params.f_goalKg,
                    params.f_journal,
                    params.weighInDateInt,
                    params.isStartWeight,
                ) as? String ?: ""
                // A result longer than two characters is an error message
                if (result.length > 2) {
                    // Throwing here routes the gateway's message to onError and skips every later
                    // step.
                    throw IllegalStateException(result)
                }
                // Only NEW or CURRENT non-start weigh-ins are validated, and the cutoff date is
                // not checked here.
                if (shouldCount) {
                    gateway.validateWeight(params.f_currentKg)
                }
                gateway.loadInitialState()
                gateway.deleteEntry(params.weighInDateInt)
                if (params.evaluateCheckIn) {
                    CheckInTrigger.afterWeighIn(appCtx, params.weighInDateInt, params.isStartWeight)
                }
                gateway.saveJournal(
                    OriginStore.getOrigin().orEmpty(),
                    CommonVariables.getOrCreateInstance(params.weighInDateInt).account?.getCurrentWeight()?.toString(appCtx)
                        ?: params.f_currentKg.toString(),
                )
                if (params.shouldLaunchWeighIn) {
                    gateway.loadHistory()
                }
                invalidateWidgetDataAllDates()
                gateway.recordWeight(params.f_currentKg, params.weighInDateInt)
                broadcastWeightUpdated()
                gateway.convertWeight(params.weightType, params.f_currentKg)
                // This is the value of runCatching, handed to onSuccess.
                streakCountedMessage
            }.onSuccess {
                withContext(Dispatchers.Main) { onSuccess(it) }
            }.onFailure { t ->
                withContext(Dispatchers.Main) {
                    // Non-Exception throwables are wrapped so onError always receives an
                    // Exception.
                    onError(t as? Exception ?: Exception(t))
                }
            }
        }
    }

    suspend fun broadcastWeightUpdated() {
        withContext(Dispatchers.IO) {
            BroadcastSupport.notifyWeightChanged(appCtx)
        }
    }

    suspend fun invalidateWidgetDataAllDates() {
        withContext(Dispatchers.IO) {
            // Uses the instance for the currently selected date, not the weigh-in date.
            val cv = CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt())
            cv.updateRdi(appCtx, -1)
        }
    }

    // Weigh-ins dated before 16 September 2024 do not count toward the streak
    suspend fun shouldCountWeighInStreak(weighInDateInt: Int): Boolean =
        withContext(Dispatchers.IO) {
            val startCalendar = Calendar.getInstance(WeekCalculator.timeZone())
            // clear() zeroes every field, including the time, so the cutoff is midnight in
            // WeekCalculator's time zone.
            startCalendar.clear()
            startCalendar.set(Calendar.YEAR, 2024)
            startCalendar.set(Calendar.MONTH, Calendar.SEPTEMBER)
            startCalendar.set(Calendar.DAY_OF_MONTH, 16)
            val calendar = Utils.getCalendarForDateInt(weighInDateInt)
            // before is strict, so a calendar equal to the cutoff counts.
            !calendar.before(startCalendar)
        }

    suspend fun updateWeighInStreakCount(weighInDateInt: Int): String =
        withContext(Dispatchers.IO) {
            val wpc = WidgetComponentProvider()
            val helper = wpc.getUtilityHelper(appCtx)
            // The flag is written only when it is still false, so repeat weigh-ins skip the write.
            if (!helper.hasWeighInBefore()) {
                helper.setHasWeighInBefore(true)
            }
            // Uses a fresh provider, and the data source's returned string becomes this function's
            // result.
            WidgetComponentProvider().getWidgetDataSource(appCtx).updateWeighInStreakCount(appCtx, weighInDateInt)
        }
}
