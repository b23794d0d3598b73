/*
 * Suspends the caller while MealType works out, on the IO dispatcher, which meal types are present
 * in the journal day. Both nullable arguments are passed through unchanged.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadMealTypeTask(
    recipeJournalDay: RecipeJournalDay?,
    types: List<IMealType>?
) = withContext(Dispatchers.IO) {
    MealType.provideMealTypesPresentInTodayDay(recipeJournalDay, types)
}
