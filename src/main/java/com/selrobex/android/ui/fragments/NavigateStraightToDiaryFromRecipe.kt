package com.selrobex.android.ui.fragments

import android.content.Intent
import com.selrobex.android.cores.core_entity.domain.MealType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RecipeDetailsFoodTabFragment.navigateStraightToDiary() {
    val optInStep = getDsManager().getFoodLogCountReminderOptIn(requireContext())
    val reminderOptInShown = getDsManager().getHasShownRemindersOptIn()
    // The reminder lookup runs on the IO dispatcher instead of the caller's.
    val hasActiveReminders = withContext(Dispatchers.IO) {
        hasActiveReminders(requireContext())
    }
    // Falls back to Breakfast's local ordinal when the view model, entry or meal is missing.
    val mealLocalOrdinal = provider?.getRecipeJournalEntry()?.meal?.localOrdinal
        ?: MealType.Breakfast.localOrdinal
    val intent = Intent().putExtra("foods_meal_type_local_id", mealLocalOrdinal)
    // Asks for the reminders opt-in only at step 2, when no reminder is enabled and the prompt
    // hasn't been shown.
    if (optInStep == 2
        && !hasActiveReminders
        && !reminderOptInShown
    ) {
        intent.putExtra("should_launch_reminders_opt_in", true)
    }
    goToFoodJournal(intent)
}
