/*
 * Confirms a meal plan's entries with the server in the background, then mirrors the result into
 * the local journal. The entries are sent with the plan's remote id and the position. On success
 * it logs the food entry to two trackers, saves or inserts the journal day, stores each returned
 * journal entry and broadcasts a change notice. Any exception thrown inside the try becomes a
 * failed RemoteOpResult carrying that exception.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.content.Intent
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import app.factories.WidgetComponentProvider
import sh.avo.Avo.LogMethod

class ConfirmPlannedMealTask(
    callback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val mealPlanEntries: List<MealPlanEntry>,
    private val position: Int,
    private val context: Context,
    private val journalDay: RecipeJournalDay?,
    private val mealType: IMealType,
) : ContextTask(callback, postExecuteCallback) {
    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        val entries = arrayListOf<RecipeJournalEntry>()
        // MealPlanEntry items go into a RecipeJournalEntry list, the type the confirm call takes.
        entries.addAll(mealPlanEntries)
        // The plan id comes from the first entry, and this line sits outside the try, so an empty
        // entry list throws here instead of returning a failed result.
        val plan = MealPlan.loadById(context, mealPlanEntries[0].mealPlanId)
        try {
            val rs =
                CommunicationHelper.confirmPlannedMealEntries(context, entries, plan.getRemoteId(), position)
            rs.let { recipeSummary ->
                WidgetComponentProvider().getPreferencesStore(context)
                    .saveData()
                    .trackFoodLog(
                        method = LogMethod.MEAL_PLAN,
                        foodLogMeal = MealType.fromOrdinal(mealType.mOrdinal)
                            .toAvoString(context),
                    )
                WidgetComponentProvider().getSessionHelper(context)
                    .trackFoodLog("meal_plan", mealType)

                journalDay?.run {
                    // The day takes its count and name from the server's reply.
                    mealTypeFlags = recipeSummary.count
                    guid = recipeSummary.name
                    // A placeholder day has no stored row yet, so it is inserted once and then
                    // unflagged; later confirms on the same object take the update branch.
                    if (placeholder) {
                        RecipeJournalDay.insertDay(context, this)
                        placeholder = false
                    } else {
                        RecipeJournalDay.updateToDb(context, this)
                    }
                    // Only reply items that are RecipeJournalEntry are stored, and each has its
                    // own try, so one failing entry does not stop the rest.
                    for (item in recipeSummary.items.filterIsInstance<RecipeJournalEntry>()) {
                        item.run {
                            try {
                                // The streak counter is raised before the insert, so it stays
                                // raised even if the insert then fails.
                                WidgetComponentProvider().getWidgetDataSource(context).tryIncreaseFoodStreakCounter(dateInt, false)
                                RecipeJournalEntry.insertEntry(context, this)
                                addEntry(this)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                }
                // The journal-updated notice: the day's screens and widgets read it again.
                BroadcastSupportHolder.broadcastSupport.broadcastIntent(
                    context, Intent().putExtra("others_date_int", position).putExtra("need_to_sync_with_fit", false)
                )
            }
        } catch (e: HttpForbiddenException) {
            // A forbidden response ends the same way as any other failure, with no success flag
            // and the exception attached.
            return RemoteOpResult(false, null, e)
        } catch (e: Exception) {
            return RemoteOpResult(false, null, e)
        }

        return RemoteOpResult.success()
    }
}
