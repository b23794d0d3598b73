/*
 * Binds the period label of a scheduled-weeks row holder to the row's view by id, and clears that
 * reference on unbind. ButterKnife.bind in the holder's constructor reaches this class, and unbind
 * can succeed only once per binding.
 */
package com.selrobex.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class MealPlannerScheduledWeeksAdapter$ScheduledDatesHolder_ViewBinding implements Unbinder {
    private MealPlannerScheduledWeeksAdapter.ScheduledDatesHolder target;

    public MealPlannerScheduledWeeksAdapter$ScheduledDatesHolder_ViewBinding(MealPlannerScheduledWeeksAdapter.ScheduledDatesHolder target, View view) {
        this.target = target;
        // findRequiredViewAsType throws if the row layout has no view with this id or if that view
        // is not a TextView, so a bad layout fails when the holder is created.
        target.meal_plan_period_tv = Utils.findRequiredViewAsType(view, R.id.meal_plan_period_tv, "field 'meal_plan_period_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        MealPlannerScheduledWeeksAdapter.ScheduledDatesHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before clearing the field means a second unbind hits the null check above
        // and throws.
        this.target = null;
        target.meal_plan_period_tv = null;
    }
}
