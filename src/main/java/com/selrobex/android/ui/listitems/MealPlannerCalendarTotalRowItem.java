/*
 * Builds the total row under the meal planner calendar, an item that holds a DiaryDay total, the
 * chosen JournalColumn and an int value. Its a(adapter, holder, ...) override passes these to the
 * holder's bind each time it runs. bind sets visibility first, then the fat, carb and protein
 * percentage labels and their positions, then the column title with its unit, the column's value
 * divided by 7, and the formatted int value with a short energy unit. setColumn and setDayTotals
 * only change what the next bind shows. Equality and hash use rowId, which stays -3, so any two
 * total rows are equal.
 */
package com.selrobex.android.ui.listitems;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.selrobex.android.AppSettings;
import com.selrobex.android.DailyNutrients;
import com.selrobex.android.R;
import com.selrobex.android.domain.EnergyMeasure;
import com.selrobex.android.domain.JournalColumn;
import com.selrobex.android.domain.MacroCalories;
import com.selrobex.android.model.DiaryDay;
import com.selrobex.android.ui.adapters.FoodSearchActivity;
import com.selrobex.android.ui.customviews.CustomTextViewShortLongText;
import com.selrobex.android.util.DateUtils;

import java.util.List;

public class MealPlannerCalendarTotalRowItem extends eu.davidea.flexibleadapter.b.a_2<MealPlannerCalendarTotalRowItem.CalendarTotalRowViewHolder> {
    private DiaryDay dayTotals;
    private JournalColumn column;
    /**
     * Handed unchanged to setValueText for rdiValueText, where it is read as calories and
     * converted to kilojoules for the KiloJoules column.
     */
    private int value;
    private int rowId = -3;

    public MealPlannerCalendarTotalRowItem(DiaryDay dayTotals, JournalColumn column, int value) {
        this.dayTotals = dayTotals;
        this.column = column;
        this.value = value;
    }

    @Override
    public CalendarTotalRowViewHolder a(View view, eu.davidea.flexibleadapter.h adapter) {
        return new CalendarTotalRowViewHolder(view, adapter);
    }

    /**
     * Only stores the column; the view shows it once this item is bound again.
     */
    public void  setColumn (JournalColumn column) {
        this.column = column;
    }

    public void setDayTotals(DiaryDay dayTotals) {
        this.dayTotals = dayTotals;
    }

    @Override
    public void a(eu.davidea.flexibleadapter.h adapter, CalendarTotalRowViewHolder holder, int position, List list) {
        holder.bind(dayTotals, column, value);
    }

    @Override
    public int c() {
        return R.layout.meal_planner_total_row;
    }

    @Override
    public boolean equals(Object other) {
        boolean equals = false;
        if (other != null && other instanceof MealPlannerCalendarTotalRowItem) {
            MealPlannerCalendarTotalRowItem inItem = (MealPlannerCalendarTotalRowItem) other;
            equals = getRowId() == inItem.getRowId();
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return rowId;
    }

    public int getRowId() {
        return rowId;
    }

    static final class CalendarTotalRowViewHolder extends ListItemViewHolder {

        TextView heroNutrientsText;
        TextView heroNutrientsValue;
        TextView dailyAverageText;
        TextView dailyAverageColonText;
        TextView rdiText;
        TextView rdiTextColon;
        TextView rdiValueText;
        View nutritionRowEmpty;

        CustomTextViewShortLongText fat_text;
        CustomTextViewShortLongText carb_text;
        CustomTextViewShortLongText prot_text;
        View separator_0;
        View separator_00;


        /**
         * For KiloJoules the calorie value is converted and then truncated by the int cast, so a
         * converted 8368.9 is formatted as 8368. The unit suffix follows the same test:
         * KilojouleShort for KiloJoules, CaloriesShort_2 for any other column.
         */
        private void setValueText(Context context, TextView valueText, JournalColumn col, int value) {
            boolean kilojoules = JournalColumn.KiloJoules == col;
            if (kilojoules) {
                value = (int)EnergyMeasure.caloriesToKilojoules(value);
            }
            MacroCalories.NutrientFormat energyUnit = MacroCalories.getNutrientFormat(col);
            String text = DateUtils.formatNutrientValue(context, value, energyUnit)
                    + " " +
                    context.getString(kilojoules ? R.string.KilojouleShort : R.string.CaloriesShort_2);
            valueText.setText(text);
        }

        /**
         * Returns early while v_2 is null; otherwise the cast needs v_2 to be a
         * FoodSearchActivity, which is passed every available column and the week-view setting.
         */
        void heroNutrientsClicked(View view) {
            if (v_2 == null) {
                return;
            }
            boolean weekView = AppSettings.isWeekView(view.getContext());
            ((FoodSearchActivity) v_2).onHeroNutrientsClicked(JournalColumn.getAvailableColumns(), weekView);
        }

        /**
         * Takes a percentage from 0 to 100 and stores it as a fraction in the E field of the
         * params, so 31 becomes 0.31, then reapplies the params. The params must be of that
         * ConstraintLayout type or the cast throws.
         */
        private void setHorizontalBias(View view, int horizontalBias) {
            ConstraintLayout.a_2 layoutParams = (ConstraintLayout.a_2) view.getLayoutParams();
            layoutParams.E = horizontalBias / 100f;
            view.setLayoutParams(layoutParams);
        }

        private void updateMacroPercentages(DailyNutrients dailyNutrients) {
            // Null nutrients leave the labels untouched; updateVisibility has already made them
            // GONE in that case.
            if (dailyNutrients == null) {
                return;
            }

            final double fat = MacroCalories.Fat.toCalories(dailyNutrients.getFat());
            final double carb = MacroCalories.Carbohydrate.toCalories(dailyNutrients.getCarbohydrate());
            final double prot = MacroCalories.Protein.toCalories(dailyNutrients.getProtein());

            final double total = fat + carb + prot;

            // Shares are taken from calories, not grams, since each macro's grams go through its
            // toCalories first. When the total is zero, every share is 0, which avoids dividing by
            // zero.
            int fatPercentage = total > 0 ? (int) DateUtils.round(100 * (fat / total), 0) : 0;
            int carbPercentage = total > 0 ? (int) DateUtils.round(100 * (carb / total), 0) : 0;
            // With macro calories, protein takes the remainder so the three add to 100. For example, 30.6% and
            // 40.6% round to 31 and 41, which leaves 28 for protein, not a rounded 29.
            int protPercentage = total > 0 ? 100 - fatPercentage - carbPercentage : 0;

            Context ctx = F().getContext();

            String fatPercentageText = fatPercentage + "%";
            // Each label gets a bare percentage and a longer form carrying the macro's short name,
            // such as "31%" and the FatShort string followed by ": 31%".
            fat_text.setShortAndLongText(
                fatPercentageText,
                ctx.getString(R.string.FatShort) + ": " + fatPercentageText);

            String carbPercentageText = carbPercentage + "%";
            carb_text.setShortAndLongText(
                carbPercentageText,
                ctx.getString(R.string.CarbohydrateShort) + ": " + carbPercentageText);

            String protPercentageText = protPercentage + "%";
            prot_text.setShortAndLongText(
                protPercentageText,
                ctx.getString(R.string.ProteinShort) + ": " + protPercentageText);

            // Each label is placed by its own share, so a fat share of 31 gives it 0.31.
            setHorizontalBias(fat_text, fatPercentage);
            setHorizontalBias(carb_text, carbPercentage);
            setHorizontalBias(prot_text, protPercentage);
        }

        private void updateVisibility(DailyNutrients dailyNutrients, JournalColumn column) {
            boolean isCalories = JournalColumn.Energy == column || JournalColumn.KiloJoules == column;
            // INVISIBLE rather than GONE, so the RDI views keep their layout space for non-energy
            // columns.
            int visibility = isCalories ? View.VISIBLE : View.INVISIBLE;
            rdiText.setVisibility(visibility);
            rdiTextColon.setVisibility(visibility);
            rdiValueText.setVisibility(visibility);

            boolean noMacros = dailyNutrients == null || dailyNutrients.isEmpty();

            // macro views follow the energy visibility unless there is nothing to show
            int visibilityMacro = noMacros ? View.GONE : visibility;
            fat_text.setVisibility(visibilityMacro);
            carb_text.setVisibility(visibilityMacro);
            prot_text.setVisibility(visibilityMacro);
            separator_0.setVisibility(visibilityMacro);
            separator_00.setVisibility(visibilityMacro);

            // nutritionRowEmpty is VISIBLE exactly when the macro views are not: the macros show
            // only for an energy column with non-empty nutrients.
            if (!isCalories || noMacros) {
                nutritionRowEmpty.setVisibility(View.VISIBLE);
            } else {
                nutritionRowEmpty.setVisibility(View.GONE);
            }
        }

        public CalendarTotalRowViewHolder(View view, eu.davidea.flexibleadapter.h adapter) {
            super(view, adapter);
            ButterKnife.a(this, view);
        }

        /**
         * Plain double division, so a sum of 1000 gives 142.857...; any rounding is left to the
         * formatter.
         */
        private double toDailyAverage(double sum) {
            return sum / 7;
        }

        public void bind(DiaryDay dayTotals, JournalColumn column, int value) {
            Context context = F().getContext();

            // dayTotals itself must not be null, but its nutrients may be; each later step handles
            // a null result.
            DailyNutrients dailyNutrients = dayTotals.getDailyNutrients();
            updateVisibility(dailyNutrients, column);
            updateMacroPercentages(dailyNutrients);

            MacroCalories.NutrientFormat energyUnit = MacroCalories.getNutrientFormat(column);

            String param = energyUnit.getUnitLabel(context);
            // An empty unit label adds nothing, and a non-empty one is wrapped as " (label) " with
            // a space on each side.
            if (!TextUtils.isEmpty(param)) {
                param = " (" + param + ") ";
            }
            heroNutrientsText.setText(column.getTitle(context) + param);

            if (dailyNutrients != null) {
                double sum = column.getValue(dailyNutrients);
                double avg = toDailyAverage(sum);
                heroNutrientsValue.setText(DateUtils.formatNutrientValue(context, avg, energyUnit));
            } else {
                // Without nutrients, the literal "0" is shown instead of going through
                // formatNutrientValue.
                heroNutrientsValue.setText("0");
            }
            // Shown whether or not there are nutrients, because it depends only on the column and
            // the item's value.
            setValueText(context, rdiValueText, column, value);
        }
    }
}
