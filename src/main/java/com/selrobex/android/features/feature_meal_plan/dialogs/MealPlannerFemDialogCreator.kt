package com.selrobex.android.features.feature_meal_plan.dialogs

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.selrobex.android.cores.core_common_utils.abstract_components.IMealPlannerFemDialogCreator

/**
 * Shows a [MealPlannerFemDialog] with the given arguments under the given tag.
 */
class MealPlannerFemDialogCreator : IMealPlannerFemDialogCreator {

    /**
     * The same tag is used as the parent tag and for the fragment manager. Arguments are set
     * before show so the dialog has them when it is created.
     */
    override fun show(fragmentManager: FragmentManager, arguments: Bundle, tag: String) {
        MealPlannerFemDialog().apply {
            parentTag = tag
            setArguments(arguments)
            show(fragmentManager, tag)
        }
    }
}
