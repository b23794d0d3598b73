/*
 * Wires MealPlanChooseDatesDialog to its layout. Four views go into dialog fields, a done button
 * both fills done_btn and calls onPlanDatesAccepted, and a cancel button calls
 * onPlannedDatesCanceled. The two clickable views are also kept here, so unbind can clear their
 * listeners after nulling the dialog fields. Unbind works once; a second call throws.
 */
package com.selrobex.android.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class MealPlanChooseDatesDialog_ViewBinding implements Unbinder {
    private MealPlanChooseDatesDialog target;
    /**
     * These two references exist so that unbind can reach both listeners; the dialog holds no
     * field for the cancel view.
     */
    private View doneButtonView;
    private View cancelButtonView;

    public MealPlanChooseDatesDialog_ViewBinding(final MealPlanChooseDatesDialog target, View view) {
        this.target = target;
        target.body_holder = Utils.b(view, R.id.body_holder, "field 'body_holder'", LinearLayout.class);
        target.meal_plan_name_tv = Utils.b(view, R.id.meal_plan_name_tv, "field 'meal_plan_name_tv'", TextView.class);
        target.scheduled_weeks_count_tv = Utils.b(view, R.id.scheduled_weeks_count_tv, "field 'scheduled_weeks_count_tv'", TextView.class);
        // loadingView is typed only as View, so any view class with this id fits.
        target.loadingView = Utils.findRequiredView(view, R.id.loading, "field 'loadingView'");
        // One lookup serves both the done_btn field and the click listener, which is why the
        // description string names both; that string shows in the error if the id is missing.
        View doneView = Utils.findRequiredView(view, R.id.done_btn, "field 'done_btn' and method 'onPlanDatesAccepted'");
        // Applied to the view already found, so done_btn and doneButtonView refer to the same
        // view.
        target.done_btn = Utils.a(doneView, R.id.done_btn, "field 'done_btn'", TextView.class);
        this.doneButtonView = doneView;
        doneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlanDatesAccepted();
            }
        });
        // The cancel view gets a listener but no dialog field, so only this binding holds it.
        View cancelView = Utils.findRequiredView(view, R.id.cancel_btn, "method 'onPlannedDatesCanceled'");
        this.cancelButtonView = cancelView;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlannedDatesCanceled();
            }
        });
    }

    @Override
    public void unbind() {
        MealPlanChooseDatesDialog target = this.target;
        if (target != null) {
            this.target = null;
            target.body_holder = null;
            target.meal_plan_name_tv = null;
            target.scheduled_weeks_count_tv = null;
            target.loadingView = null;
            target.done_btn = null;
            // The listeners are removed after the fields are cleared. Each saved view still needs
            // its own reference here, because the dialog fields no longer point to them.
            this.doneButtonView.setOnClickListener(null);
            this.doneButtonView = null;
            this.cancelButtonView.setOnClickListener(null);
            this.cancelButtonView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
