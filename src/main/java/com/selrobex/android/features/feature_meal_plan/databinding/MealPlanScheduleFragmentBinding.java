/*
 * Binds the views of the meal_plan_schedule_fragment layout to typed fields. Either inflate
 * overload inflates the layout and hands its root to bind. The constructor then looks up the five
 * child views by ID once, and the fields keep those references for the binding's lifetime.
 */
package com.selrobex.android.features.feature_meal_plan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selrobex.android.R;

/**
 * The meal plan schedule screen (layout meal_plan_schedule_fragment): the plan's name and its scheduled-weeks
 * count, the container the month calendar is added to, and the schedule and finish/back actions.
 */
public final class MealPlanScheduleFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView leadingText;

    @NonNull
    public final TextView trailingText;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView fourthText;

    private MealPlanScheduleFragmentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        leadingText = find(rootView, R.id.leadingText);
        trailingText = find(rootView, R.id.trailingText);
        container = find(rootView, R.id.container);
        firstText = find(rootView, R.id.firstText);
        fourthText = find(rootView, R.id.fourthText);
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MealPlanScheduleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MealPlanScheduleFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach set to false, so parent only supplies layout params. The explicit
        // addView below attaches the root only when asked and a parent exists.
        View root = inflater.inflate(R.layout.meal_plan_schedule_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MealPlanScheduleFragmentBinding bind(@NonNull View rootView) {
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        return new MealPlanScheduleFragmentBinding((LinearLayout) rootView);
    }
}
