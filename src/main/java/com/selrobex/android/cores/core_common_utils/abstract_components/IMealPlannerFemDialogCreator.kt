/*
 * Contract for showing a meal-planner dialog through a FragmentManager with a Bundle and tag, and
 * enumerating its source values.
 */
package com.selrobex.android.cores.core_common_utils.abstract_components

import android.os.Bundle
import androidx.fragment.app.FragmentManager

interface IMealPlannerFemDialogCreator {

    fun show(fragmentManager: FragmentManager, args: Bundle, tag: String)

    enum class CameFromSource {
        MealPlannerEntriesDialog,
        NewSavedMeal,
        NullSource
    }
}
