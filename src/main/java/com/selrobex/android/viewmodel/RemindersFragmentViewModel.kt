/*
 * Backs a reminders screen by loading and filtering the saved reminders and the reminder types
 * that can be offered. Creating the view model starts `loadData` on `viewModelScope` and posts its
 * result to `dataResult`. `prepareData` creates default reminders once, loads every reminder,
 * keeps only those whose feature is active, and rebuilds `reminderTypes`. The other fields are
 * mutable screen state the view model does not change itself.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.enums.ReminderType
import com.selrobex.android.cores.core_network.util.ReminderListItem

import kotlinx.coroutines.launch

import app.factories.WidgetComponentProvider

class RemindersFragmentViewModel(application: Application) : AbstractViewModel(application) {
    var reminderItems: MutableList<ReminderItem>? = null
        private set
    var isTipVisible: Boolean = false
    val reminderList: ArrayList<ReminderListItem> = arrayListOf()
    var editingReminderId: Long = -1
    var editingMealId: Long = -1
    var reminderTypes: List<ReminderType> = arrayListOf()
        private set

    init {
        viewModelScope.launch {
            dataResult.postValue(loadData(application))
        }
    }

    override suspend fun prepareData(context: Context) {
        val reminderScheduler = WidgetComponentProvider().getUtilityHelper(context)
        // Default reminders are created only once
        if(!reminderScheduler.hasSetPrePopulatedReminders(context)) {
            ReminderItem.generatePrePopulatedReminders(context)
            // The flag is set only after generation returns, so if generation throws, defaults are
            // attempted again next time.
            reminderScheduler.setHasSetPrePopulatedReminders(context)
        }

        reminderItems = ReminderItem
            .getAllReminders(context).toMutableList()

        reminderItems = reminderItems
            ?.filter { reminderItem ->
                val reminderType = reminderItem.getReminderType()
                // Untyped reminders are kept; meal reminders need an enabled meal type, so a null
                // `mealType` drops them; meal-plan reminders need at least one meal plan; all
                // others are kept.
                val enabled = reminderType == null || when {
                    reminderType.isMealType -> reminderType
                        .mealType
                        ?.isEnabled(context) == true
                    reminderType.isMealPlanType -> MealPlanCollections.getInstance().hasMealPlans()
                    else -> true
                }
                enabled
            } ?.toMutableList()

        // The same meal-plan check used in the filter decides which types are generated, so the
        // type list agrees with the reminders shown.
        val isMealPlanEnabled = MealPlanCollections.getInstance().hasMealPlans()
        reminderTypes = ReminderType
            .generateTypes(
                context,
                isMealPlanEnabled
            )
    }

    /**
     * Only persists the dismissal; `isTipVisible` is left unchanged here.
     */
    fun dismissReminderTip() {
        viewModelScope.launch {
            WidgetComponentProvider()
                .getUtilityHelper(getApplication())
                .setReminderTipDismissed(true)
        }
    }
}
