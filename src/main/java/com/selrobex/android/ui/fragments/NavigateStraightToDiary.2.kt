package com.selrobex.android.ui.fragments

import android.content.Intent
import com.selrobex.android.cores.core_entity.domain.MealType
import kotlinx.coroutines.t0_2
import kotlinx.coroutines.withContext

internal suspend fun RecipeDetailsFoodTabFragment.navigateStraightToDiary() {
    val optInStep = dsManager.getOptInStep(requireContext())
    val reminderOptInShown = dsManager.isReminderOptInShown()
    // The reminder lookup runs under the t0_2.b() context instead of the caller's.
    val hasActiveReminders = withContext(t0_2.b()) {
        hasActiveReminders()
    }
    // Falls back to Breakfast's ordinal when the view model, entry or meal is missing.
    val mealLocalOrdinal = innerViewModel?.getRecipeJournalEntry()?.meal?.localOrdinal
        ?: MealType.Breakfast.ordinal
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
