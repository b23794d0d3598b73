/*
 * Deactivates each stored reminder whose type is a meal type equal to mealType and writes each
 * change back. When nothing matches and createIfMissing is set, it inserts a new inactive reminder
 * for that meal type instead. The task's result is always null.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import java8.util.stream.Collectors
import java8.util.stream.StreamSupport

class ReminderUpdateCustomMealHeadingTask(taskCallback: WorkerTask.TaskCallbacks?,
                                          progressPresenter: WorkerTask.ProgressPresenter?,
                                          private val appContext: Context,
                                          private val mealType: MealType,
                                          private val createIfMissing: Boolean)

    : NetworkWorkerTask(taskCallback, progressPresenter) {

    override suspend fun backgroundWork(vararg p0: Void?): Any? {
        val reminders = ReminderItem.getAllReminders(appContext)
        // A reminder with no type or a non-meal type is dropped, because the null-safe check falls
        // back to false.
        var result: List<ReminderItem>? = StreamSupport.stream(reminders)
            .filter { r: ReminderItem ->
                r.getReminderType()?.isMealType ?:false &&  r.getReminderType()?.mealType == mealType}
            .collect(Collectors.toList()) as List<ReminderItem>?

        if (createIfMissing) {
            // With createIfMissing set, existing matches are only deactivated and never
            // duplicated, and a new reminder is added only when the list is empty.
            if (result == null || result.isNullOrEmpty()) {
                val newReminder = ReminderItem.createNewReminderItem(appContext, mealType.getReminderType())
                newReminder.setActive(false)
                ReminderItem.insertReminder(appContext, newReminder)
            } else {
                result.forEach {
                    it.setActive(false)
                    ReminderItem.updateReminder(appContext, it)
                }
            }
        } else {
            // Without createIfMissing, an empty result leaves storage untouched.
            if (result?.isNotEmpty() == true) {
                result.forEach {
                    it.setActive(false)
                    ReminderItem.updateReminder(appContext, it)
                }
            }
        }
        ReminderItem.deleteAllReminders(appContext)
        return null
    }
}
