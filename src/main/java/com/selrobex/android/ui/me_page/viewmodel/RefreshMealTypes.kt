/*
 * Replaces the meal types in the view model's state with the ones present in the given journal
 * day.
 */
package com.selrobex.android.ui.me_page.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay

internal fun MeFragmentViewModel.refreshMealTypes(
        day: RecipeJournalDay,
        types: List<IMealType>,
    ) {
        (stateLiveData as? MutableLiveData<MeFragmentViewModel.MeState>)?.apply {
            // checkNotNull throws IllegalStateException if the state has no value yet, and the
            // safe cast skips the whole update when stateLiveData is not mutable.
            value = checkNotNull(value).copy(
                mealTypes = MealType.provideMealTypesPresentInSelectedDay(
                    day,
                    types
                )
            )
        }
    }
