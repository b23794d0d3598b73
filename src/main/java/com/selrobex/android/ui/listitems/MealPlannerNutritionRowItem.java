/*
 * Shows a meal planner nutrition panel as one row of a list. The item keeps a day summary, an
 * expanded flag and an empty-state height, and hands them to its view holder on each bind. The
 * holder either shows the empty texts at the given height, or fills week-total and day-average
 * values for each nutrient and replaces the meal plan chart. The show/hide label and the rotating
 * arrow read the expanded state from the adapter as a FoodSearchActivity, and a click flips that
 * state there; the label catches up when the arrow animation ends. Setters change the item's state
 * only for the next bind.
 */
package com.selrobex.android.ui.listitems;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.selrobex.android.DailyNutrients;
import com.selrobex.android.FSImageView;
import com.selrobex.android.R;
import com.selrobex.android.WidgetDataRepository;
import com.selrobex.android.domain.EnergyMeasure;
import com.selrobex.android.domain.MacroCalories;
import com.selrobex.android.domain.MealPlan;
import com.selrobex.android.model.DiaryDay;
import com.selrobex.android.ui.ChartViewFactory;
import com.selrobex.android.ui.adapters.FoodSearchActivity;
import com.selrobex.android.util.DateUtils;

import eu.davidea.flexibleadapter.b.a_2;
import eu.davidea.flexibleadapter.h;

import java.util.List;

@SuppressWarnings({"WeakerAccess"})
public class MealPlannerNutritionRowItem extends a_2<MealPlannerNutritionRowItem.NutritionRowViewHolder> {
    // Source of nutrients and meal plan; bind() reads getDailyNutrients(), and a null result
    // selects the empty layout.
    private DiaryDay summary;
    // Passed to bind() and used only to decide whether the show/hide holder is visible; the label
    // and arrow use the adapter's state instead.
    private boolean expanded;
    private int emptyHeight;
    // Set only here, so the field is -7 in every instance; equals() and hashCode() therefore treat
    // two of these items as the same whatever their summary, flag or height.
    private int identity = -7;

    public MealPlannerNutritionRowItem(DiaryDay summary, boolean expanded, int emptyHeight) {
        this.summary = summary;
        this.expanded = expanded;
        this.emptyHeight = emptyHeight;
    }

    @Override
    public NutritionRowViewHolder a(View view, h adapter) {
        // Builds a holder for the inflated row, passing the adapter on to the holder's
        // constructor.
        return new NutritionRowViewHolder(view, adapter);
    }

    public void setEmptyHeight(int emptyHeight) {
        this.emptyHeight = emptyHeight;
    }

    public void setSummary(DiaryDay summary) {
        this.summary = summary;
    }

    @Override
    public void a(h adapter, NutritionRowViewHolder holder, int position, List payloads) {
        holder.bind(summary, expanded, emptyHeight);
    }

    @Override
    public int c() {
        return R.layout.meal_planner_nutrition_panel_row;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof MealPlannerNutritionRowItem) {
            MealPlannerNutritionRowItem inst = (MealPlannerNutritionRowItem) o;
            result = this.getIdentity() == inst.getIdentity();
        }
        return result;
    }

    @Override
    public int hashCode() {
        return identity;
    }

    public int getIdentity() {
        return identity;
    }

    // Holds the row's views, assigned by ButterKnife.bind in the constructor.
    static final class NutritionRowViewHolder extends BaseNutritionViewHolder {

        TextView emptyTitleText;
        TextView emptyNutritionText;
        TextView titleText;
        LinearLayout showTextHolder;

        ConstraintLayout nutritionNonEmptyHolder;

        /**
         * Week total and day average views, one pair per nutrient; bindNutrition() fills each pair
         * from a single value.
         */
        TextView caloriesWeekTotal;
        TextView caloriesDayAvg;
        TextView kjWeekTotal;
        TextView kjDayAvg;
        TextView fatWeekTotal;
        TextView fatDayAvg;
        TextView cholWeekTotal;
        TextView cholDayAvg;
        TextView sodWeekTotal;
        TextView sodDayAvg;
        TextView carbWeekTotal;
        TextView carbDayAvg;
        TextView sugarWeekTotal;
        TextView sugarDayAvg;
        TextView fibreWeekTotal;
        TextView fibreDayAvg;
        TextView netCarbWeekTotal;
        TextView netCarbDayAvg;
        TextView protWeekTotal;
        TextView protDayAvg;

        /**
         * Emptied and refilled with one chart view on each bind that has values.
         */
        LinearLayout chart_holder;

        TextView showText;
        FSImageView showArrow;

        public NutritionRowViewHolder(View view, h adapter) {
            super(view, adapter);
            // Runs after super() so the view fields are assigned before any bind() call.
            ButterKnife.bind(this, view);
        }

        /**
         * Writes the raw value as the total and the toDayAverage() result as the average, both
         * through formatValue() with the same format.
         */
        private void setStatValues(Context context, TextView totalState, TextView avgState, double value, MacroCalories.NutrientFormat nutrientFormat) {
            totalState.setText(formatValue(context, value, nutrientFormat));
            double average = toDayAverage(value);
            avgState.setText(formatValue(context, average, nutrientFormat));
        }

        /**
         * Like setStatValues(), but it formats through DateUtils.formatNutrient() and passes each
         * string through applyFlag() with setFlagForValue, so total and average get the same flag.
         */
        private void setStatValuesWithFlag(Context context, TextView totalState, TextView avgState, double value, MacroCalories.NutrientFormat nutrientFormat, boolean setFlagForValue) {
            totalState.setText(applyFlag(context, setFlagForValue, DateUtils.formatNutrient(context, value, nutrientFormat)));
            double average = toDayAverage(value);
            avgState.setText(applyFlag(context, setFlagForValue, DateUtils.formatNutrient(context, average, nutrientFormat)));
        }

        /**
         * Acts only when the adapter is a FoodSearchActivity: it stores the flipped state there
         * and rotates the arrow toward it. The label is updated by the animation listener when the
         * rotation ends, not here. Example: while expanded, a click stores false and rotates 180
         * to 360 degrees, after which the label shows the show string.
         */
        void showTextHolderClicked(View view) {
            h adapter = v_2;
            if (adapter instanceof FoodSearchActivity) {
                FoodSearchActivity fsa = (FoodSearchActivity) adapter;
                boolean expandedNew = !isExpanded();
                fsa.setExpanded(expandedNew);
                animateArrow(F().getContext(), expandedNew);
            }
        }

        public boolean isExpanded() {
            // Reads the state from the adapter cast to FoodSearchActivity, not from the item's own
            // expanded field.
            return ((FoodSearchActivity) v_2).isExpanded();
        }

        private void updateShowText(Context context, boolean expanded) {
            showText.setText(context.getString(expanded ? R.string.meal_planning_hide : R.string.meal_planning_show));
        }

        /**
         * Sets label and arrow first from the adapter's state, then visibility and empty height.
         * Values and chart are written only when daily nutrients are non-null. With null, the old
         * value views are hidden, not cleared.
         */
        public void bind(DiaryDay summary, boolean expanded, int emptyHeight) {
            final DailyNutrients dn = summary.getDailyNutrients();
            final boolean areValuesSet = dn != null;
            final boolean expandedCurrentValue = isExpanded();
            final Context context = F().getContext();
            // Set at once here and again when the arrow animation ends, both times with the same
            // state.
            updateShowText(context, expandedCurrentValue);
            animateArrow(context, expandedCurrentValue);
            updateVisibility(areValuesSet, expanded);
            setEmptyTextHeight(areValuesSet, emptyHeight);
            if (areValuesSet) {
                bindNutrition(dn);
                bindChart(summary, context);
            }
        }

        private void animateArrow(Context context, boolean expandedCurrentValue) {
            // Expanded rotates 0 to 180 degrees and collapsed 180 to 360, so the collapsed end
            // angle equals the expanded start angle and the two states always end half a turn
            // apart.
            final float fromDegree = expandedCurrentValue ? 0 : 180;
            final float toDegree = expandedCurrentValue ? 180 : 360;
            RotateAnimation rotate = new RotateAnimation(
                    fromDegree,
                    toDegree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(150L);
            // fillAfter keeps the arrow at its final angle after the 150 ms run instead of letting
            // it snap back.
            rotate.setFillAfter(true);
            // The listener carries the target state so the label matches the arrow once the
            // rotation finishes.
            rotate.setAnimationListener(new RotateAnimationListener(this, context, expandedCurrentValue));
            showArrow.startAnimation(rotate);
        }

        private void updateVisibility(boolean areValuesSet, boolean expanded) {
            nutritionNonEmptyHolder.setVisibility(areValuesSet ? View.VISIBLE : View.GONE);
            emptyTitleText.setVisibility(areValuesSet ? View.GONE : View.VISIBLE);
            emptyNutritionText.setVisibility(areValuesSet ? View.GONE : View.VISIBLE);
            // The toggle is shown only when values exist and the item's flag is true; values
            // present with expanded false gives GONE.
            showTextHolder.setVisibility(!areValuesSet || !expanded ? View.GONE : View.VISIBLE);
        }

        private void setEmptyTextHeight(boolean areValuesSet, int emptyHeight) {
            // With values present the method returns before touching layout params, so only the
            // empty text's height is ever changed.
            if (areValuesSet) {
                return;
            }
            emptyNutritionText.getLayoutParams().height = emptyHeight;
        }

        private void bindNutrition(DailyNutrients dn) {
            final Context context = F().getContext();
            double calories = dn.getCalories();
            // Calories get no flag; the kilojoule pair below passes true.
            setStatValuesWithFlag(context, caloriesWeekTotal, caloriesDayAvg, calories, MacroCalories.CALORIES, false);

            // Kilojoules come from the calorie value, not from a separate nutrient, so both pairs
            // describe the same energy.
            double kilojouls = EnergyMeasure.caloriesToKilojoules(calories);
            setStatValuesWithFlag(context, kjWeekTotal, kjDayAvg, kilojouls, MacroCalories.KILOJOULES, true);

            // The remaining nutrients go through formatValue() without a flag, each reading its
            // own getter.
            setStatValues(context, fatWeekTotal, fatDayAvg, dn.getFat(), MacroCalories.FAT);
            setStatValues(context, cholWeekTotal, cholDayAvg, dn.getCholesterol(), MacroCalories.CHOLESTEROL);
            setStatValues(context, sodWeekTotal, sodDayAvg, dn.getSodium(), MacroCalories.SODIUM);

            setStatValues(context, carbWeekTotal, carbDayAvg, dn.getCarbs(), MacroCalories.CARBS);
            setStatValues(context, sugarWeekTotal, sugarDayAvg, dn.getSugar(), MacroCalories.SUGAR);
            setStatValues(context, fibreWeekTotal, fibreDayAvg, dn.getFibre(), MacroCalories.FIBRE);
            setStatValues(context, netCarbWeekTotal, netCarbDayAvg, dn.getNetCarbs(), MacroCalories.NET_CARBS);

            setStatValues(context, protWeekTotal, protDayAvg, dn.getProtein(), MacroCalories.PROTEIN);
        }

        private void bindChart(DiaryDay summary, Context context) {
            // The unit comes from the data store of the repository obtained with
            // DateUtils.getSettings(). It is used both to build the meal plan and to draw the
            // chart.
            int diaryUnit = WidgetDataRepository.getInstance(DateUtils.getSettings()).getDataStore().getUnit(context);
            final MealPlan mealPlan = summary.getMealPlan(context, diaryUnit);
            ChartViewFactory cvf = new ChartViewFactory();
            View chartView = cvf.create(context, mealPlan.getMeals(), mealPlan.getDays(), diaryUnit);
            LinearLayout.LayoutParams chartLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            chartLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            // Removing old children first keeps repeated binds of a reused holder from stacking
            // charts.
            chart_holder.removeAllViews();
            // Inserted at index 0 with full width, wrapped height and horizontal centering.
            chart_holder.addView(chartView , 0, chartLayoutParam);
        }
    }

    // Defers the label update to the end of the rotation, using the state captured when the
    // animation was created.
    private static class RotateAnimationListener implements Animation.AnimationListener {
        private NutritionRowViewHolder holder;
        private Context context;
        /**
         * Target state of the rotation; it is not read again from the adapter when the animation
         * ends.
         */
        private boolean isExpanded;

        RotateAnimationListener(NutritionRowViewHolder holder, Context context, boolean isExpanded) {
            this.holder = holder;
            this.context = context;
            this.isExpanded = isExpanded;
        }

        /**
         * Nothing to do at start; repeat is never reached either, since animateArrow sets no
         * repeat count.
         */
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Brings the label in line with the angle the arrow has just reached.
            holder.updateShowText(context, isExpanded);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
