/*
 * Supplies the header row of the meal planner calendar, whose holder writes seven week-day names
 * into its text views, starting at the day index given to the item. The holder formats the days
 * once, in its constructor, and the per-position bind does nothing, so the labels never change
 * afterwards. Equality and hash use rowId, which stays -1, so any two title rows compare equal.
 */
package com.selrobex.android.ui.listitems;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrobex.android.R;
import com.selrobex.android.util.DateUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MealPlannerCalendarTitleRowItem extends eu.davidea.flexibleadapter.b.a_2<MealPlannerCalendarTitleRowItem.CalendarTitleRowViewHolder> {
    private int rowId = -1;
    private int firstDay;

    public MealPlannerCalendarTitleRowItem(int firstDay) {
        this.firstDay = firstDay;
    }

    /**
     * Hands firstDay to each new holder, which labels its days while it is being built.
     */
    @Override
    public CalendarTitleRowViewHolder a(View view, eu.davidea.flexibleadapter.h adapter) {
        return new CalendarTitleRowViewHolder(view, adapter, firstDay);
    }

    /**
     * Nothing happens per bind, so a reused holder keeps the labels it set when it was built.
     */
    @Override
    public void a(eu.davidea.flexibleadapter.h adapter, CalendarTitleRowViewHolder holder, int position, List list) {
    }

    @Override
    public int c() {
        return R.layout.meal_planner_calendar_title_row;
    }

    @Override
    public boolean equals(Object other) {
        boolean equals = false;
        if (other != null && other instanceof MealPlannerCalendarTitleRowItem) {
            MealPlannerCalendarTitleRowItem inItem = (MealPlannerCalendarTitleRowItem) other;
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

    static final class CalendarTitleRowViewHolder extends ListItemViewHolder {
        /**
         * Index for the first column; bindWeekDays gives the seven views this index plus 0 through
         * 6.
         */
        private int firstDayIndex;

        TextView weekDay1;
        TextView weekDay2;
        TextView weekDay3;
        TextView weekDay4;
        TextView weekDay5;
        TextView weekDay6;
        TextView weekDay7;


        public CalendarTitleRowViewHolder(View view, eu.davidea.flexibleadapter.h adapter, int firstDayIndex) {
            super(view, adapter);
            ButterKnife.a(this, view);
            // Stored before bindWeekDays, which reads it.
            this.firstDayIndex = firstDayIndex;
            bindWeekDays();
        }

        /**
         * One Calendar is reused for all seven views, and each call only moves its DAY_OF_WEEK;
         * for example, firstDayIndex 2 hands indices 2, 3, up to 8 to weekDay1 through weekDay7.
         */
        private void bindWeekDays() {
            Calendar cal = Calendar.getInstance(Locale.US);
            int firstDayOfWeek = firstDayIndex;

            setWeekDayText(weekDay1, cal, firstDayOfWeek++);
            setWeekDayText(weekDay2, cal, firstDayOfWeek++);
            setWeekDayText(weekDay3, cal, firstDayOfWeek++);
            setWeekDayText(weekDay4, cal, firstDayOfWeek++);
            setWeekDayText(weekDay5, cal, firstDayOfWeek++);
            setWeekDayText(weekDay6, cal, firstDayOfWeek++);
            setWeekDayText(weekDay7, cal, firstDayOfWeek);
        }

        private void setWeekDayText(TextView textView, Calendar cal, int dayOfWeek) {
            // The index goes through DateUtils.toCalendarDayOfWeek before it becomes the
            // calendar's DAY_OF_WEEK, and the label comes from DateUtils.formatWeekDay using the
            // view's context.
            cal.set(Calendar.DAY_OF_WEEK, DateUtils.toCalendarDayOfWeek(dayOfWeek));
            textView.setText(DateUtils.formatWeekDay(textView.getContext(), cal));
        }
    }
}
