/*
 * Binds the predicted_goal_date tree, rooted in a ConstraintLayout, to twenty-nine typed fields.
 * Most fields come in normal and extreme pairs with matching IDs, so code that fills one choice
 * can mirror the other by swapping the prefix. Construction runs through the parentless inflate,
 * the three-argument inflate or bind. All three end in the constructor, which resolves every view
 * once and throws on the first missing ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.PredictedGoalLineView;

/**
 * The predicted goal date screen (layout predicted_goal_date): the normal and the extreme choice
 * (line, calendar, calories and date texts each), the user's weights, height and gender, and the
 * goal rows that open the goal settings.
 */
public final class PredictedGoalDateBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as PredictedGoalLineView, so its own methods can be called without a cast. The layout
     * must declare that class under this ID, or the assignment from find fails with
     * ClassCastException.
     */
    @NonNull
    public final PredictedGoalLineView predictedGoalDotNormal;

    @NonNull
    public final PredictedGoalLineView predictedGoalDotExtreme;

    @NonNull
    public final ImageView predictedGoalNormalCalendar;

    @NonNull
    public final ImageView predictedGoalExtremeCalendar;

    /**
     * The holders are plain Views, so callers get only generic View operations on them, whatever
     * layout type backs them.
     */
    @NonNull
    public final View predictedGoalNormalCaloriesHolder;

    @NonNull
    public final View predictedGoalExtremeCaloriesHolder;

    @NonNull
    public final TextView predictedGoalNormalCaloriesValue;

    @NonNull
    public final TextView predictedGoalNormalCaloriesText;

    @NonNull
    public final TextView predictedGoalNormalCalendarMonth;

    @NonNull
    public final TextView predictedGoalNormalCalendarDate;

    @NonNull
    public final TextView predictedGoalNormalCalendarYearDate;

    @NonNull
    public final TextView predictedGoalNormalCalendarYearYear;

    @NonNull
    public final TextView predictedGoalExtremeCaloriesValue;

    @NonNull
    public final TextView predictedGoalExtremeCaloriesText;

    @NonNull
    public final TextView predictedGoalExtremeCalendarMonth;

    @NonNull
    public final TextView predictedGoalExtremeCalendarDate;

    @NonNull
    public final TextView predictedGoalExtremeCalendarYearDate;

    @NonNull
    public final TextView predictedGoalExtremeCalendarYearYear;

    @NonNull
    public final TextView currentWeightView;

    @NonNull
    public final TextView goalWeightLabelView;

    @NonNull
    public final TextView startWeightLabelView;

    @NonNull
    public final TextView startWeightDateView;

    @NonNull
    public final TextView goalWeightTextView;

    @NonNull
    public final TextView userHeightLabelView;

    @NonNull
    public final TextView userHeightView;

    @NonNull
    public final TextView goalTypeLabelView;

    @NonNull
    public final ImageView genderImageView;

    /**
     * Like the holders, these two are plain Views, so setting a click listener or visibility on
     * them needs no cast.
     */
    @NonNull
    public final View goalTypeView;

    @NonNull
    public final View goalView;

    /**
     * The twenty-nine lookups run in declaration order. Each find searches the tree from the root,
     * so all lookup cost is paid once, here, rather than on every later access.
     */
    private PredictedGoalDateBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        predictedGoalDotNormal = find(rootView, R.id.predictedGoalDotNormal);
        predictedGoalDotExtreme = find(rootView, R.id.predictedGoalDotExtreme);
        predictedGoalNormalCalendar = find(rootView, R.id.predictedGoalNormalCalendar);
        predictedGoalExtremeCalendar = find(rootView, R.id.predictedGoalExtremeCalendar);
        predictedGoalNormalCaloriesHolder = find(rootView, R.id.predictedGoalNormalCaloriesHolder);
        predictedGoalExtremeCaloriesHolder = find(rootView, R.id.predictedGoalExtremeCaloriesHolder);
        predictedGoalNormalCaloriesValue = find(rootView, R.id.predictedGoalNormalCaloriesValue);
        predictedGoalNormalCaloriesText = find(rootView, R.id.predictedGoalNormalCaloriesText);
        predictedGoalNormalCalendarMonth = find(rootView, R.id.predictedGoalNormalCalendarMonth);
        predictedGoalNormalCalendarDate = find(rootView, R.id.predictedGoalNormalCalendarDate);
        predictedGoalNormalCalendarYearDate = find(rootView, R.id.predictedGoalNormalCalendarYearDate);
        predictedGoalNormalCalendarYearYear = find(rootView, R.id.predictedGoalNormalCalendarYearYear);
        predictedGoalExtremeCaloriesValue = find(rootView, R.id.predictedGoalExtremeCaloriesValue);
        predictedGoalExtremeCaloriesText = find(rootView, R.id.predictedGoalExtremeCaloriesText);
        predictedGoalExtremeCalendarMonth = find(rootView, R.id.predictedGoalExtremeCalendarMonth);
        predictedGoalExtremeCalendarDate = find(rootView, R.id.predictedGoalExtremeCalendarDate);
        predictedGoalExtremeCalendarYearDate = find(rootView, R.id.predictedGoalExtremeCalendarYearDate);
        predictedGoalExtremeCalendarYearYear = find(rootView, R.id.predictedGoalExtremeCalendarYearYear);
        currentWeightView = find(rootView, R.id.currentWeightView);
        goalWeightLabelView = find(rootView, R.id.goalWeightLabelView);
        startWeightLabelView = find(rootView, R.id.startWeightLabelView);
        startWeightDateView = find(rootView, R.id.startWeightDateView);
        goalWeightTextView = find(rootView, R.id.goalWeightTextView);
        userHeightLabelView = find(rootView, R.id.userHeightLabelView);
        userHeightView = find(rootView, R.id.userHeightView);
        goalTypeLabelView = find(rootView, R.id.goalTypeLabelView);
        genderImageView = find(rootView, R.id.genderImageView);
        goalTypeView = find(rootView, R.id.goalTypeView);
        goalView = find(rootView, R.id.goalView);
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        // T is inferred from the field being assigned, so the real cast happens at the call site.
        // A view of the wrong class passes this null check and fails only on assignment.
        T view = rootView.findViewById(id);
        if (view == null) {
            // Example: if predictedGoalExtremeCalendarDate is absent, the constructor completes
            // the first fifteen lookups and throws here on the sixteenth with that ID's full
            // resource name. No binding object is returned.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PredictedGoalDateBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attaching. Any attaching is left to the
        // caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PredictedGoalDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.predicted_goal_date, parent, false);
        // The parent check lets attachToParent be true without a parent; the tree is then returned
        // unattached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PredictedGoalDateBinding bind(@NonNull View rootView) {
        // Only casts the root; a root of another type throws ClassCastException before any lookup.
        return new PredictedGoalDateBinding((ConstraintLayout) rootView);
    }
}
