/*
 * Shows one day of a weekly meal plan as a single list row. It prints the weekday title, the day's
 * energy and macro totals, and one line per meal slot with its energy and items, and tapping a
 * slot opens a food search for that meal. The item holds the day's plan, the meal types shown, the
 * weekday and a display flag. bindViewHolder copies these into the reused holder in a fixed order,
 * and the holder uses them when binding and when a row is clicked. Item identity depends only on
 * the weekday, so the list adapter treats a new item for the same day as the same row.
 */
package com.selrobex.android.ui.listitems;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrobex.android.AppSettings;
import com.selrobex.android.DailyNutrients;
import com.selrobex.android.MealSummary;
import com.selrobex.android.R;
import com.selrobex.android.domain.EnergyMeasure;
import com.selrobex.android.domain.JournalColumn;
import com.selrobex.android.domain.MacroCalories;
import com.selrobex.android.domain.MealType;
import com.selrobex.android.model.DiaryDay;
import com.selrobex.android.ui.adapters.FoodSearchActivity;
import com.selrobex.android.ui.adapters.FoodSearchFragment;
import com.selrobex.android.ui.fragments.MealPlannerFragment;
import com.selrobex.android.util.DateUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;

/**
 * A list item for a single weekday; identity, equality and hashing all come from itemId.
 */
public class MealPlannerDetailMealRowItem extends AbstractFlexibleItem<MealPlannerDetailMealRowItem.DetailMealRowViewHolder> {
    /**
     * Used both for the title and as the key into the plan's per-day data.
     */
    private int dayOfWeek;
    /**
     * Passed to the holder as bindMealPlan's showDivider argument, so it controls divider and
     * spacer visibility.
     */
    private boolean kilojoulesMode;
    private DiaryDay mealPlan;
    private List<MealType> mealTypes;
    /**
     * Derived from dayOfWeek in the constructor and never changed, so equals and hashCode stay
     * stable for the item's life.
     */
    private int itemId;

    @Override
    public int getLayoutRes() {
        return R.layout.meal_planner_detail_days_row;
    }

    public MealPlannerDetailMealRowItem(DiaryDay diaryDay, List<MealType> list, int dayOfWeek, boolean kilojoulesMode) {
        // Scales the weekday by -50; for example, dayOfWeek 3 gives -150. Distinct weekdays give
        // distinct ids.
        this.itemId = dayOfWeek * -50;
        this.mealPlan = diaryDay;
        this.mealTypes = list;
        this.dayOfWeek = dayOfWeek;
        this.kilojoulesMode = kilojoulesMode;
    }

    @Override
    public DetailMealRowViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The holder receives the plan current at creation. bindMealPlan replaces it on every
        // bind, so a recycled holder always uses the latest item's plan.
        return new MealPlannerDetailMealRowItem.DetailMealRowViewHolder(view, adapter, this.mealPlan);
    }

    /**
     * Only the item's copy is replaced. A holder takes the plan set here on its next bind and
     * uses that one when launching a search. Binding always uses the plan set here.
     */
    public void setMealPlan(DiaryDay diaryDay) {
        this.mealPlan = diaryDay;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MealPlannerDetailMealRowItem.DetailMealRowViewHolder detailMealRowViewHolder, int position, List payloads) {
        // Order matters: the weekday must be set before bindDateTitle and bindMealPlan read it,
        // and the meal types before bindMealPlan filters rows by them.
        detailMealRowViewHolder.setDayOfWeek(this.dayOfWeek);
        detailMealRowViewHolder.bindDateTitle();
        detailMealRowViewHolder.setMealTypes(this.mealTypes);
        // The kilojoulesMode flag arrives as showDivider. The energy unit is worked out inside
        // bindMealPlan from AppSettings instead.
        detailMealRowViewHolder.bindMealPlan(this.mealPlan, this.kilojoulesMode);
    }

    /**
     * Two items are equal when their itemIds match, so items for the same weekday are equal even
     * if their plans or meal types differ.
     */
    @Override
    public boolean equals(Object obj) {
        boolean z = false;
        if (obj != null && (obj instanceof MealPlannerDetailMealRowItem)) {
            MealPlannerDetailMealRowItem mealPlannerDetailMealRowItem = (MealPlannerDetailMealRowItem) obj;
            if (getItemId() == mealPlannerDetailMealRowItem.getItemId()) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Returns itemId, matching equals; for example, weekday 3 hashes to -150.
        return this.itemId;
    }

    public int getDayOfWeek() {
        return this.dayOfWeek;
    }

    public int getItemId() {
        return this.itemId;
    }

    /**
     * A reusable view holder for a day row. Its view fields are filled by ButterKnife.bind and
     * cleared by the binding's unbind(); the three private fields hold the per-bind state that the
     * click handlers read.
     */
    static final class DetailMealRowViewHolder extends BaseViewHolder {
        TextView afternoonTeaCaloriesText;
        TextView afternoonTeaItemsText;
        TextView afternoonTeaText;
        TextView breakfastCaloriesText;
        TextView breakfastItemsText;
        TextView breakfastText;
        TextView caloriesText;
        TextView dateTitleText;
        TextView dinnerCaloriesText;
        TextView dinnerItemsText;
        TextView dinnerText;
        View divider;
        TextView elevensesCaloriesText;
        TextView elevensesItemsText;
        TextView elevensesText;
        Space space1;
        TextView lunchCaloriesText;
        TextView lunchItemsText;
        TextView lunchText;
        TextView nutritionsText;
        TextView otherCaloriesText;
        TextView otherItemsText;
        TextView otherText;
        TextView prebreakfastCaloriesText;
        TextView prebreakfastItemsText;
        TextView prebreakfastText;
        TextView secondBreakfastCaloriesText;
        TextView secondBreakfastItemsText;
        TextView secondBreakfastText;
        Space space;
        View suggestions_space;
        View customizeBtn;
        TextView supperCaloriesText;
        TextView supperItemsText;
        TextView supperText;
        TextView teaCaloriesText;
        TextView teaItemsText;
        TextView teaText;
        /**
         * Stores the weekday, meal types and plan from the most recent bind, which the click
         * handlers use instead of the item.
         */
        private int dayOfWeek;
        private List<MealType> mealTypes;
        private DiaryDay mealPlan;

        /**
         * Needs the adapter to be a MealPlannerFragment.MealPlannerListener, otherwise the cast
         * throws; it passes an empty Intent to the host.
         */
        void onCustomizeClicked(View view){
            ((MealPlannerFragment.MealPlannerListener) adapter).getHost().launchCustomize(new Intent());
        }

        /**
         * ButterKnife.bind runs after super(), so the base holder is set up before the binding
         * constructor fills the view fields and attaches click listeners.
         */
        public DetailMealRowViewHolder(View view, FlexibleAdapter adapter, DiaryDay diaryDay) {
            super(view, adapter);
            this.mealPlan = diaryDay;
            ButterKnife.bind(this, view);
        }

        /**
         * Shared handler for every meal row: it turns the clicked row's id into a MealType and
         * opens the search for it. An unknown id throws.
         */
        void preBreakfastRowClicked(View view){
            MealPlannerFragment.MealPlannerListener mealPlannerListener = (MealPlannerFragment.MealPlannerListener) this.adapter;
            MealType mealTypeForRowId = mealTypeForRowId(view.getId());
            openMealSearch(mealTypeForRowId);
        }

        /**
         * Only adapters that are a FoodSearchActivity or a FoodSearchFragment start a search; for
         * any other adapter the click does nothing.
         */
        void openMealSearch(MealType mealType){
            FlexibleAdapter adapter = this.adapter;
            if (adapter instanceof FoodSearchActivity) {
                FoodSearchActivity foodSearchActivity = (FoodSearchActivity) adapter;
                int calendarDay = DateUtils.toCalendarDay(this.dayOfWeek);
                Intent intent = new Intent();
                intent.putExtra("foods_meal_type", mealType.ordinal());
                intent.putExtra("meal_plan_day_of_week", calendarDay);
                intent.putExtra("meal_plan_is_from_meal_plan", true);
                intent.putExtra("result_receiver_meal_plan_result_receiver", foodSearchActivity.getResultReceiver());
                // The energy column here comes from the kilojoule preference alone, unlike
                // bindMealPlan, which lets the energy-column setting override it.
                foodSearchActivity.startSearch(this.mealPlan, mealType, this.dayOfWeek, AppSettings.isKilojoulesPreferred(rootView.getContext()) ? JournalColumn.KiloJoules : JournalColumn.Energy);
            } else if (adapter instanceof FoodSearchFragment) {
                FoodSearchFragment foodSearchFragment = (FoodSearchFragment) adapter;
                int calendarDay2 = DateUtils.toCalendarDay(this.dayOfWeek);
                Intent intent2 = new Intent();
                intent2.putExtra("foods_meal_type", mealType.ordinal());
                intent2.putExtra("meal_plan_day_of_week", calendarDay2);
                intent2.putExtra("meal_plan_is_from_meal_plan", true);
                intent2.putExtra("result_receiver_meal_plan_result_receiver", foodSearchFragment.getResultReceiver());
                foodSearchFragment.startSearch(this.mealPlan, mealType, this.dayOfWeek, AppSettings.isKilojoulesPreferred(rootView.getContext()) ? JournalColumn.KiloJoules : JournalColumn.Energy);
            }
        }

        /**
         * Maps a row container id to its meal slot. Any id not listed throws
         * IllegalStateException("Unknown id").
         */
        private MealType mealTypeForRowId(int i) {
            switch (i) {
                case R.id.meal_planner_afternoon_tea_row:
                    return MealType.AfternoonTea;
                case R.id.meal_planner_breakfast_row:
                    return MealType.Breakfast;
                case R.id.meal_planner_dinner_row:
                    return MealType.Dinner;
                case R.id.meal_planner_elevenses_row:
                    return MealType.Elevenses;
                case R.id.meal_planner_lunch_row:
                    return MealType.Lunch;
                case R.id.meal_planner_other_row:
                    return MealType.Other;
                case R.id.meal_planner_pre_breakfast_row:
                    return MealType.PreBreakfast;
                case R.id.meal_planner_second_breakfast_row:
                    return MealType.SecondBreakfast;
                case R.id.meal_planner_supper_row:
                    return MealType.Supper;
                case R.id.meal_planner_tea_row:
                    return MealType.Tea;
                default:
                    throw new IllegalStateException("Unknown id");
            }
        }

        public void setMealTypes(List<MealType> list) {
            this.mealTypes = list;
        }

        void setDayOfWeek(int i) {
            this.dayOfWeek = i;
        }

        /**
         * Uses 0 for VISIBLE and 8 for GONE. For example, visible=false, showDivider=true hides
         * every text and the spacer, shows the divider, and removes space1.
         */
        private void setRowsVisibility(boolean visible, boolean showDivider) {
            int i = visible ? 0 : 8;
            this.caloriesText.setVisibility(i);
            this.nutritionsText.setVisibility(i);
            this.prebreakfastText.setVisibility(i);
            this.breakfastText.setVisibility(i);
            this.secondBreakfastText.setVisibility(i);
            this.elevensesText.setVisibility(i);
            this.lunchText.setVisibility(i);
            this.afternoonTeaText.setVisibility(i);
            this.teaText.setVisibility(i);
            this.dinnerText.setVisibility(i);
            this.supperText.setVisibility(i);
            this.otherText.setVisibility(i);
            this.prebreakfastCaloriesText.setVisibility(i);
            this.breakfastCaloriesText.setVisibility(i);
            this.secondBreakfastCaloriesText.setVisibility(i);
            this.elevensesCaloriesText.setVisibility(i);
            this.lunchCaloriesText.setVisibility(i);
            this.afternoonTeaCaloriesText.setVisibility(i);
            this.teaCaloriesText.setVisibility(i);
            this.dinnerCaloriesText.setVisibility(i);
            this.supperCaloriesText.setVisibility(i);
            this.otherCaloriesText.setVisibility(i);
            this.prebreakfastItemsText.setVisibility(i);
            this.breakfastItemsText.setVisibility(i);
            this.secondBreakfastItemsText.setVisibility(i);
            this.elevensesItemsText.setVisibility(i);
            this.lunchItemsText.setVisibility(i);
            this.afternoonTeaItemsText.setVisibility(i);
            this.teaItemsText.setVisibility(i);
            this.dinnerItemsText.setVisibility(i);
            this.supperItemsText.setVisibility(i);
            this.otherItemsText.setVisibility(i);
            // An unshown divider uses 4 (INVISIBLE), so it still takes up space; space1 appears
            // only when the divider is not shown, and leaves the layout otherwise.
            this.divider.setVisibility(showDivider ? 0 : 4);
            this.space1.setVisibility(showDivider ? 8 : 0);
            this.space.setVisibility(i);
        }

		/**
		 * Stores the plan, then shows or hides the day's rows. Totals and meals are filled only
		 * for a non-empty day, and the survey controls are set from remote config every time.
		 */
		private void bindMealPlan(DiaryDay diaryDay, boolean showDivider) {
			boolean kilojoulesColumn;
			boolean showSurvey;
			this.mealPlan = diaryDay;
			Context context = getContentView().getContext();
			// An empty day only hides its rows. Its text views are not rewritten, so recycled text
			// stays in place but cannot be seen.
			boolean hasMeals = !diaryDay.isDayEmpty(this.dayOfWeek);
			setRowsVisibility(hasMeals, showDivider);
			boolean isKilojoulesPreferred = AppSettings.isKilojoulesPreferred(context);
			JournalColumn column = AppSettings.getEnergyColumn(context);
			// When energy is enabled, the configured energy column takes precedence over the
			// kilojoule preference. For example, a kilojoule preference with the Energy column
			// gives useKilojoules=false.
			if (AppSettings.isEnergyEnabled(context)) {
				if (JournalColumn.KiloJoules == column) {
					kilojoulesColumn = true;
				} else {
					kilojoulesColumn = false;
				}
				isKilojoulesPreferred = kilojoulesColumn;
			}
			if (hasMeals) {
				DailyNutrients nutrients = diaryDay.getNutrients(this.dayOfWeek);
				boolean useKilojoules = isKilojoulesPreferred;
				bindCalories(context, nutrients, useKilojoules);
				// The meal summary is copied into a new MealSummary, so row binding reads from
				// that copy.
				MealSummary mealSummary = new MealSummary();
				mealSummary.copyFrom(diaryDay.getMealSummary(this.dayOfWeek));
				bindDayMeals(mealSummary, this.mealTypes, useKilojoules);
			}
			// Only the exact string "YES" shows the customize button and its spacer; any other
			// value, including an empty one, hides both.
			String abStr = FirebaseRemoteConfig.getInstance().getString("should_show_substitution_survey");
			if ("YES".equals(abStr)) {
				showSurvey = true;
			} else {
				showSurvey = false;
			}
			if (showSurvey) {
				this.customizeBtn.setVisibility(View.VISIBLE);
				this.suggestions_space.setVisibility(View.VISIBLE);
			} else {
				this.customizeBtn.setVisibility(View.GONE);
				this.suggestions_space.setVisibility(View.GONE);
			}
		}

        /**
         * Sets Calendar field 7, DAY_OF_WEEK, on the current date and formats the result as a day
         * name, so the title is the weekday and not a fixed date.
         */
        private void bindDateTitle() {
            Calendar instance = Calendar.getInstance();
            instance.set(7, this.dayOfWeek);
            TextView textView = this.dateTitleText;
            textView.setText(DateUtils.formatDayName(textView.getContext(), instance));
        }

        /**
         * Builds a unit label plus the formatted total, such as "<label>: <energy>", and a macro
         * line of carbs, protein and fat separated by " | ".
         */
        private void bindCalories(Context context, DailyNutrients dailyNutrients, boolean useKilojoules) {
            String formatCalories = DateUtils.formatCalories(context, dailyNutrients.getCalories(useKilojoules), MacroCalories.Energy);
            StringBuilder stringBuilder = new StringBuilder();
            // The label switches between kilojoule and calorie strings with the same flag that
            // chose the figure.
            stringBuilder.append(context.getString(useKilojoules ? R.string.KilojouleLong : R.string.CaloriesLong));
            stringBuilder.append(": ");
            stringBuilder.append(formatCalories);
            this.caloriesText.setText(stringBuilder.toString());
            String formatMacro = DateUtils.formatMacro(context, MacroCalories.Carbohydrate, dailyNutrients.getCarbs());
            String formatMacro2 = DateUtils.formatMacro(context, MacroCalories.Protein, dailyNutrients.getProtein());
            String formatMacro3 = DateUtils.formatMacro(context, MacroCalories.Fat, dailyNutrients.getFat());
            this.nutritionsText.setText(MessageFormat.format("{0} | {1} | {2}", new Object[]{formatMacro, formatMacro2, formatMacro3}));
        }

        /**
         * Binds the ten meal slots in layout order. Each call takes that slot's title, energy and
         * items views along with its energy figure and item text from the summary.
         */
        private void bindDayMeals(MealSummary mealSummary, List<MealType> list, boolean useKilojoules) {
            bindMealRow(this.prebreakfastText, this.prebreakfastCaloriesText, this.prebreakfastItemsText, mealSummary.getPreBreakfastCalories(), mealSummary.getPreBreakfastItems(), MealType.PreBreakfast, list, useKilojoules);
            bindMealRow(this.breakfastText, this.breakfastCaloriesText, this.breakfastItemsText, mealSummary.getBreakfastCalories(), mealSummary.getBreakfastItems(), MealType.Breakfast, list, useKilojoules);
            bindMealRow(this.secondBreakfastText, this.secondBreakfastCaloriesText, this.secondBreakfastItemsText, mealSummary.getSecondBreakfastCalories(), mealSummary.getSecondBreakfastItems(), MealType.SecondBreakfast, list, useKilojoules);
            bindMealRow(this.elevensesText, this.elevensesCaloriesText, this.elevensesItemsText, mealSummary.getElevensesCalories(), mealSummary.getElevensesItems(), MealType.Elevenses, list, useKilojoules);
            bindMealRow(this.lunchText, this.lunchCaloriesText, this.lunchItemsText, mealSummary.getLunchCalories(), mealSummary.getLunchItems(), MealType.Lunch, list, useKilojoules);
            bindMealRow(this.afternoonTeaText, this.afternoonTeaCaloriesText, this.afternoonTeaItemsText, mealSummary.getAfternoonTeaCalories(), mealSummary.getAfternoonTeaItems(), MealType.AfternoonTea, list, useKilojoules);
            bindMealRow(this.teaText, this.teaCaloriesText, this.teaItemsText, mealSummary.getTeaCalories(), mealSummary.getTeaItems(), MealType.Tea, list, useKilojoules);
            bindMealRow(this.dinnerText, this.dinnerCaloriesText, this.dinnerItemsText, mealSummary.getDinnerCalories(), mealSummary.getDinnerItems(), MealType.Dinner, list, useKilojoules);
            bindMealRow(this.supperText, this.supperCaloriesText, this.supperItemsText, mealSummary.getSupperCalories(), mealSummary.getSupperItems(), MealType.Supper, list, useKilojoules);
            bindMealRow(this.otherText, this.otherCaloriesText, this.otherItemsText, mealSummary.getOtherCalories(), mealSummary.getOtherItems(), MealType.Other, list, useKilojoules);
        }

        /**
         * A slot is shown only when it has item text and its type is in the given list. For
         * example, a lunch with items is still hidden if MealType.Lunch is not in the list.
         */
        private void bindMealRow(TextView titleView, TextView energyView, TextView itemsView, double calories, String items, MealType mealType, List<MealType> list, boolean useKilojoules) {
            boolean visible = !TextUtils.isEmpty(items) && list.contains(mealType);
            int i = visible ? 0 : 8;
            titleView.setVisibility(i);
            energyView.setVisibility(i);
            itemsView.setVisibility(i);
            Context context = titleView.getContext();
            titleView.setText(mealType.getDisplayName(context));
            if (AppSettings.isEnergyEnabled(context)) {
                StringBuilder stringBuilder = new StringBuilder();
                if (useKilojoules) {
                    // The energy figure is turned into kilojoules only here for display, then
                    // formatted with 0 decimals.
                    calories = EnergyMeasure.caloriesToKilojoules(calories);
                }
                stringBuilder.append(DateUtils.formatNumber(context, calories, 0));
                stringBuilder.append("");
                energyView.setText(stringBuilder.toString());
                // Each slot's bind also sets the day's calorie total visibility, overriding
                // setRowsVisibility. It stays visible only when energy is enabled, and every slot
                // makes the same choice.
                this.caloriesText.setVisibility(0);
            } else {
                energyView.setText("");
                // With energy disabled, the day total is made INVISIBLE (4), not GONE, so its
                // space in the layout stays reserved.
                this.caloriesText.setVisibility(4);
            }
            itemsView.setText(items);
        }
    }
}
