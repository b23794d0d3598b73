package com.selrobex.android.ui.fragments

import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Navigates straight to the foods journal. When the step level is 2, there are no active reminders
 * and the promo hasn't been seen, asks the journal to launch the reminders opt-in.
 */
private suspend fun FoodInfoFragment.navigateStraightToDiary() {
    val i = Intent()
    // The meal extra is left out when there is no journal entry or meal.
    getEntryProvider().getJournalEntry()?.meal?.let { mt ->
        i.putExtra("foods_meal_type_local_id", mt.localOrdinal)
    }
    val ctx = requireContext()
    val atrStepLevel = getDsManager().getFoodLogCountReminderOptIn(ctx)
    val hasSeenPromo = getDsManager().getHasShownRemindersOptIn()
    // The reminder lookup runs on the IO dispatcher, off the caller's thread.
    val hasActiveReminders = withContext(Dispatchers.IO) { hasActiveReminders(ctx) }
    if (atrStepLevel == 2 && !hasActiveReminders && !hasSeenPromo) {
        i.putExtra("should_launch_reminders_opt_in", true)
    }
    goToFoodJournal(i)
}
