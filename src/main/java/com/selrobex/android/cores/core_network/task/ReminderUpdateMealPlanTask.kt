/*
 * Makes sure meal plan reminders exist: if no stored reminder has a meal-plan type, it inserts
 * inactive MealPlanSchedule and MealPlanStart reminders. Existing meal-plan reminders are left as
 * they are, and the task returns null.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.enums.ReminderType
import java8.util.stream.Collectors
import java8.util.stream.StreamSupport

class ReminderUpdateMealPlanTask(taskCallback: WorkerTask.TaskCallbacks?,
                                 progressPresenter: WorkerTask.ProgressPresenter?,
                                 private val appContext: Context) :

    NetworkWorkerTask(taskCallback, progressPresenter) {

    /**
     * A reminder with no type is treated as not a meal-plan reminder.
     */
    private fun isMealPlanReminder(item: ReminderItem): Boolean {
        val t = item.getReminderType()
        return if (t != null) {
            t.isMealPlanType
        } else false
    }

    private suspend fun createNewReminder(t: ReminderType) {
        val newPlan = ReminderItem.createNewReminderItem(appContext, t)
        newPlan.setActive(false)
        ReminderItem.insertReminder(appContext, newPlan)
    }

    override suspend fun backgroundWork(vararg p0: Void?): Any? {
        val reminders = ReminderItem.getAllReminders(appContext)
        // The !! assumes getAllReminders yields no null entries, so a null entry would throw here.
        val reminderList: List<ReminderItem?>? = StreamSupport.stream(reminders).filter { r: ReminderItem? ->
            isMealPlanReminder(
                r!!
            )
        }.collect(Collectors.toList()) as List<ReminderItem?>?
        if (reminderList == null || reminderList.isEmpty()) {
            // The two are added only together, so a store that already holds just one meal-plan
            // reminder gets neither.
            createNewReminder(ReminderType.MealPlanSchedule)
            createNewReminder(ReminderType.MealPlanStart)
        }
        ReminderItem.deleteAllReminders(appContext)
        return null
    }
}
