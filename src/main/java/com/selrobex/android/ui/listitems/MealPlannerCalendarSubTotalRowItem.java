/*
 * Builds the totals row under the meal rows of the week-long meal planner grid, showing per-day
 * totals in the chosen journal column for seven consecutive days. The item keeps the plan, the
 * starting day offset and the column. bindViewHolder pushes the offset into the holder and has it
 * read the plan's day totals, matching each cell's day of week to its entry.
 */
package com.selrobex.android.ui.listitems;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrobex.android.R;
import com.selrobex.android.domain.JournalColumn;
import com.selrobex.android.domain.MealPlanDayEntry;
import com.selrobex.android.model.DiaryDay;
import com.selrobex.android.util.DateUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

import java8.util.stream.StreamSupport;

public class MealPlannerCalendarSubTotalRowItem extends AbstractFlexibleItem<MealPlannerCalendarSubTotalRowItem.CalendarSubTotalRowViewHolder> {

    /**
     * Fixed at -2 for every instance, so all subtotal items equal each other and share one hash
     * code. Meal rows never equal them because equals checks the class.
     */
    private int itemId = -2;

    private int dayOffset;

    private DiaryDay mealPlan;

    private JournalColumn journalColumn;

    public MealPlannerCalendarSubTotalRowItem(DiaryDay mealPlan, int dayOffset, JournalColumn journalColumn) {
        super();
        this.mealPlan = mealPlan;
        this.dayOffset = dayOffset;
        this.journalColumn = journalColumn;
    }

    @Override
    public CalendarSubTotalRowViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new CalendarSubTotalRowViewHolder(view, adapter, dayOffset);
    }

    public void setJournalColumn(JournalColumn journalColumn) {
        this.journalColumn = journalColumn;
    }

    public void setMealPlan(DiaryDay mealPlan) {
        this.mealPlan = mealPlan;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, CalendarSubTotalRowViewHolder holder, int position, List payloads) {
        // The offset is copied on every bind, so a holder reused from another item shows this
        // item's days rather than the ones it was created with.
        holder.dayOffset = dayOffset;
        holder.bindSubTotals(mealPlan, journalColumn);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.meal_planner_calendar_sub_total_row;
    }

    @Override
    public boolean equals(Object inObject) {
        boolean result = false;
        if (inObject != null && inObject instanceof MealPlannerCalendarSubTotalRowItem) {
            if (this.getRowId() == ((MealPlannerCalendarSubTotalRowItem) inObject).getRowId()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return itemId;
    }

    public int getRowId() {
        return this.itemId;
    }

    static final class CalendarSubTotalRowViewHolder extends MealPlannerCalendarViewHolder {

        TextView day1SubTotalTextView;
        TextView day2SubTotalTextView;
        TextView day3SubTotalTextView;
        TextView day4SubTotalTextView;
        TextView day5SubTotalTextView;
        TextView day6SubTotalTextView;
        TextView day7SubTotalTextView;

        private int dayOffset;

        public CalendarSubTotalRowViewHolder(View view, FlexibleAdapter h, int dayOffset) {
            super(view, h);
            ButterKnife.bind(this, view);
            this.dayOffset = dayOffset;
        }

        private void bindSubTotalDay(List<MealPlanDayEntry> meals, TextView subTotalTextView, int index, JournalColumn journalColumn) {
            int dayOfWeek = DateUtils.toDayOfWeek(index);
            Context ctx = getContentView().getContext();
            // A day without a total entry gets a new MealPlanDayEntry whose value is still
            // formatted, so unlike the meal rows a subtotal cell never shows "+".
            MealPlanDayEntry meal = StreamSupport.stream(meals).filter(entry -> entry.getDayOfWeek() == dayOfWeek).findFirst().orElse(new MealPlanDayEntry());
            double value = journalColumn.valueFrom(meal.getNutrition());
            subTotalTextView.setText(formatValue(ctx, value));
        }

        public void bindSubTotals(DiaryDay mealPlan, JournalColumn journalColumn) {
            // Reads the plan's day totals rather than a single meal's entries. The cells cover
            // dayOffset through dayOffset + 6; for example, offset 1 gives indexes 1 to 7.
            List<MealPlanDayEntry> meals = mealPlan.getDayTotals();
            int index = dayOffset;
            bindSubTotalDay(meals, day1SubTotalTextView, index++, journalColumn);
            bindSubTotalDay(meals, day2SubTotalTextView, index++, journalColumn);
            bindSubTotalDay(meals, day3SubTotalTextView, index++, journalColumn);
            bindSubTotalDay(meals, day4SubTotalTextView, index++, journalColumn);
            bindSubTotalDay(meals, day5SubTotalTextView, index++, journalColumn);
            bindSubTotalDay(meals, day6SubTotalTextView, index++, journalColumn);
            bindSubTotalDay(meals, day7SubTotalTextView, index, journalColumn);
        }
    }
}
