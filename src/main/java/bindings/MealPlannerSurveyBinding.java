/*
 * Wraps the inflated meal_planner_survey layout so the survey screen gets its LinearLayout root
 * and rating view as typed fields. Both inflate and bind end in the private constructor, so a
 * binding that exists always holds a non-null rating view.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.OneToSevenRatingView;

/**
 * The meal planner survey screen (layout meal_planner_survey): the one-to-seven rating.
 */
public final class MealPlannerSurveyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final OneToSevenRatingView ratingView;

    private MealPlannerSurveyBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById also checks the root itself and any depth below it; if no view has
        // rating_view, the NullPointerException below names that id and no binding is returned.
        ratingView = rootView.findViewById(R.id.rating_view);
        if (ratingView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.rating_view)));
        }
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MealPlannerSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false lets parent supply only layout params; the root is
        // added afterwards only when attachToParent is set and parent is not null, otherwise it
        // comes back unattached.
        View root = inflater.inflate(R.layout.meal_planner_survey, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MealPlannerSurveyBinding bind(@NonNull View rootView) {
        // rootView must be a LinearLayout, or the cast throws ClassCastException before the rating
        // view is looked up.
        return new MealPlannerSurveyBinding((LinearLayout) rootView);
    }
}
