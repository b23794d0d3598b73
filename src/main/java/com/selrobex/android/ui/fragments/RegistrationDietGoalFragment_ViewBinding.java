/*
 * Gives three diet-goal holder views of a registration layout debounced click listeners. They call
 * loseWeightHolderClicked, maintainWeightHolderClicked or gainWeightHolderClicked on
 * RegistrationDietGoalFragment. The views are held only in private fields, which unbind uses to
 * detach each listener before dropping it. unbind throws IllegalStateException if called again.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RegistrationDietGoalFragment_ViewBinding implements Unbinder {
    private RegistrationDietGoalFragment target;

    private View loseWeightHolderView;
    private View maintainWeightHolderView;
    private View gainWeightHolderView;

    public RegistrationDietGoalFragment_ViewBinding(final RegistrationDietGoalFragment target, View source) {
        this.target = target;

        View view;
        // The quoted text goes into the exception when the id is missing, naming the handler that
        // could not be bound.
        view =  Utils.findRequiredView(source, R.id.registration_diet_goal_lose_weight_holder, "method 'loseWeightHolderClicked'");
        loseWeightHolderView = view;
        // The listener closes over the target parameter, which is why that parameter is declared
        // final.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.loseWeightHolderClicked(clicked);
            }
        });
        view =  Utils.findRequiredView(source, R.id.registration_diet_goal_maintain_weight_holder, "method 'maintainWeightHolderClicked'");
        maintainWeightHolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.maintainWeightHolderClicked(clicked);
            }
        });
        view =  Utils.findRequiredView(source, R.id.registration_diet_goal_gain_weight_holder, "method 'gainWeightHolderClicked'");
        gainWeightHolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.gainWeightHolderClicked(clicked);
            }
        });
     }

    @Override
    public void unbind() {
        RegistrationDietGoalFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Removing the listeners is what cuts the link to the fragment, since nulling this.target
        // does not affect the captured reference.
        loseWeightHolderView.setOnClickListener(null);
        loseWeightHolderView = null;
        maintainWeightHolderView.setOnClickListener(null);
        maintainWeightHolderView = null;
        gainWeightHolderView.setOnClickListener(null);
        gainWeightHolderView = null;
    }
}
