/*
 * Callback contract for a meal plan dialog that reports either an exception or a MealPlanOverview
 * that was created or updated.
 */
package com.selrobex.android.features.feature_meal_plan.dialogs;

import com.selrobex.android.cores.core_entity.domain.MealPlanOverview;

public interface MealPlanDialogListener {
    void onError(Exception exception);
    void onOverviewCreated(MealPlanOverview mealPlanOverview);
    void onOverviewUpdated(MealPlanOverview mealPlanOverview);
}
