/*
 * Saves a weigh-in for one journal entry as a background step of a context task and reports the
 * outcome as a RemoteOpResult. Before saving it may update the weigh-in streak and mark the first
 * weigh-in. Those steps run whether or not the save then succeeds. After a successful save it
 * refreshes the shared account state, runs the check-in trigger, records analytics, recalculates
 * calories and broadcasts the weight change. Any exception along the way becomes a failed result
 * that carries the exception.
 */
package com.selrobex.android.features.feature_weight.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.OriginStore
import com.selrobex.android.cores.core_common_utils.utils.WeekCalculator
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_network.task.ContextTask
import com.selrobex.android.features.feature_exercise.FitSupport
import com.selrobex.android.ui.goal_checkin.CheckInTrigger
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import app.factories.WidgetComponentProvider
import sh.avo.Avo.ContentType
import sh.avo.Avo.ShareTo
import java.util.Calendar

class AccountUpdateWeightTask(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val weight: Double,
    private val goalWeight: Double,
    private val f_journal: String,
    private val skipCheckIn: Boolean,
    private val entryId: Int,
    private val weightType: WeightType,
    private val resetNote: Boolean,
) : ContextTask(taskCallback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg voids: Void?): RemoteOpResult {
        try {
            var badgeId: String? = ""
            var rewardTaken = false

            // A weigh-in counts toward the reward only when check-in is not skipped and the type
            // is NEW or CURRENT; for example, NEW with skipCheckIn true gives false.
            val isConsideredForReward = skipCheckIn.not() && (WeightType.NEW == weightType || WeightType.CURRENT == weightType)
            if (isConsideredForReward) {
                rewardTaken = true
            }

            // The streak is updated only if the entry date is also on or after the reward start;
            // the badge id it returns is passed back in the success bundle.
            if (rewardTaken && isOnOrAfterRewardStart(entryId)) {
                badgeId = WidgetComponentProvider().getWidgetDataSource(appContext).updateWeighInStreakCount(appContext, entryId)
            }
            val uh = WidgetComponentProvider().getUtilityHelper(appContext)
            // This flag is set at most once, only for NEW or CURRENT weigh-ins, and before the
            // save, so a failed save still leaves it set.
            if (!uh.hasWeighInBefore()) {
                if (WeightType.NEW == weightType || WeightType.CURRENT == weightType) {
                    uh.setHasWeighInBefore(true)
                }
            }

            // A non-String result from the save becomes an empty string, which the check below
            // treats as success.
            val r = Account.save(
                appContext,
                weight,
                goalWeight,
                f_journal,
                entryId,
                skipCheckIn
            ) as? String ?: ""

            val result: RemoteOpResult
            // A returned string longer than two characters is taken as an error message and
            // returned under "others_info_key"; an empty or two-character string such as "ok" goes
            // to the success branch.
            if (r.length > 2) {
                val uhh = Bundle()
                uhh.putString("others_info_key", r)
                result = RemoteOpResult(false, uhh, null)
            } else {
                if (rewardTaken) {
                    fireEvent(appContext)
                }

                // The account cache is cleared before the hard refresh, and the refreshed account
                // is then pushed to the shared variables for this entry with notification.
                Account.clearCache(appContext)
                val commonVariables = CommonVariables.getOrCreateInstance(entryId)
                val account = CommonVariables.hardRefreshAccount(appContext)
                commonVariables.setAccountAndNotify(
                    appContext,
                    account,
                    true
                )

                CheckInTrigger.afterWeighIn(appContext, entryId, skipCheckIn)

                val tracker = WidgetComponentProvider().getPreferencesStore(appContext).saveData()
                // The origin and the account's formatted current weight are sent, with an empty
                // string when either is missing.
                tracker.trackWeighIn(
                    OriginStore.getOrigin() ?: "",
                    account?.getCurrentWeight()?.toString(appContext) ?: ""
                )
                if (resetNote) {
                    tracker.trackPageViewMyWeight("")
                }

                commonVariables.updateRdi(appContext, -1)

                FitSupport.calculateCalories(appContext, weight, entryId)
                BroadcastSupport.broadcastWeightUpdated(appContext)
                sendAddPostAvoEvent()
                val bundle = Bundle()
                bundle.putString("others_badge_id", badgeId)
                // The badge id stays an empty string when no streak update ran.
                return RemoteOpResult(true, bundle, null)
            }
            return result
        } catch (e: Exception) {
            return RemoteOpResult(false, null, e)
        }
    }

    /**
     * Sends the entered weight together with the widget's weight measure, converted to its
     * LeanPlum string, to the session helper.
     */
    private suspend fun fireEvent(context: Context) {
        AnalyticsUtilsHolder.analyticsUtils.getInstanceFor(context)
        val measure: WeightMeasure =
            WidgetComponentProvider().getUtilityHelper(context)
                .getWidgetWeightMeasure(context)
        val measuredWith = measure.toLeanPlumString()
        WidgetComponentProvider().getSessionHelper(context)
            .trackWeighIn(weight, measuredWith)
    }

    // Whether the entry's date falls on or after 16 September 2024
    private fun isOnOrAfterRewardStart(entryId: Int): Boolean {
        // Building the date in the WeekCalculator time zone after clear() sets the start to that
        // day's midnight; entryId is read as a date through Utils, and a date equal to the start
        // counts because only before() is negated.
        val rewardStart = Calendar.getInstance(WeekCalculator.timeZone())
        rewardStart.clear()
        rewardStart.set(Calendar.YEAR, 2024)
        rewardStart.set(Calendar.MONTH, Calendar.SEPTEMBER)
        rewardStart.set(Calendar.DAY_OF_MONTH, 16)
        return !Utils.getCalendarForDateInt(entryId).before(rewardStart)
    }

    /**
     * Posts a community event only for NEW or CURRENT weigh-ins, and only when the user's privacy
     * setting, as an Avo string, matches the underlying value of some ShareTo entry; with no match
     * nothing is sent.
     */
    private suspend fun sendAddPostAvoEvent() {
        if (WeightType.NEW == weightType || WeightType.CURRENT == weightType) {
            var shareTo: ShareTo? = null;
            for (s in ShareTo.entries)
                if (s.underlying == WidgetComponentProvider().getUtilityHelper(appContext)
                    .getUserPrivacySettings(appContext).toAvoString()
                ) {
                    shareTo = s
                    break
                }
            if (shareTo != null) WidgetComponentProvider()
                .getPreferencesStore(appContext)
                .saveData()
                .trackCommunityPostAdd(
                    "weigh_in",
                    shareTo,
                    ContentType.WEIGH
                )
        }
    }

    companion object {
        private const val TAG = "JournalEntryAccountUpdateTask"
    }
}
