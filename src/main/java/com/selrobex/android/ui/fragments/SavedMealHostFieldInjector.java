/*
 * Static setter filling SavedMealHostFragment's mealPlannerFemDialog field during injection,
 * storing the argument as given.
 */
package com.selrobex.android.ui.fragments;

import com.selrobex.android.cores.core_common_utils.abstract_components.IMealPlannerFemDialogCreator;

public abstract class SavedMealHostFieldInjector {
    public static void setMealPlannerFemDialogCreator(SavedMealHostFragment fragment, IMealPlannerFemDialogCreator mealPlannerFemDialogCreator) {
        fragment.mealPlannerFemDialog = mealPlannerFemDialogCreator;
    }
}
