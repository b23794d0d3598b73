/*
 * Supplies the larger-device variants of the calendar history screen's texts on top of
 * CalendarHistoryFragment. It provides the header bar values, the previous and next button ids,
 * the food and exercise header and total strings, and styled day-row titles. setupViews fills the
 * column headers and the top summary row first, then calls the base setupViews so the list is set
 * up after them.
 */
package com.selrobex.android.ui.fragments;

import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.domain.CalendarData;
import com.selrobex.android.util.Utils;

import java.util.Date;

/* calendar history fragment for larger device
 * 
 */
public class LargeCalendarHistoryFragment
        extends CalendarHistoryFragment {
    private static final String LOG_TAG = "LargeCalendarHistoryFragment";

    @Override
    protected String[] getHeaderBarResources() {
        // Three strings, all held as text: the header drawable id as a decimal string, the screen
        // title, and the start date formatted as a month.
        return new String[] {
                String.valueOf(R.drawable.header_bar_calendar),
                getString(R.string.root_my_counter),
                formatMonth(getStartDate())
        };
    }

    @Override
    protected int getPrevButtonId() {
        return R.id.button_prev;
    }

    @Override
    protected int getNextButtonId() {
        return R.id.button_next;
    }
    @Override
    protected void setupViews() {
        // When getView() is null nothing runs, not even the base setupViews.
        View v = getView();
        if (null != v) {
            // The energy string is appended directly to each header label, with no separator
            // between them.
            String energyStr = getEnergyString();
            ((TextView) v
                    .findViewById(R.id.food_journal_food_header_label))
                    .setText(this.getString(R.string.calendar_history_food_label) + energyStr);
            ((TextView) v
                    .findViewById(R.id.food_journal_exercise_header_label))
                    .setText(this.getString(R.string.activity_journal_exercise) + energyStr);
            final CalendarData localCalendarData = this.getCalendarData();
            final View topSummaryView = v.findViewById(R.id.xlarge_header_summary_row);
            // The summary is only worked out when both the calendar data and the summary row view
            // exist.
            if (null != localCalendarData && null != topSummaryView) {
                this.calculateSummaryInfo(localCalendarData, topSummaryView);
            }

            //init the list after setup views done
            super.setupViews();
        }
    }
    @Override
    protected String printFoodTotalString(String aFoodTotalString) {
        // For a total of "1200", the result is the food label, then ": 1200", then the energy
        // string.
        final String foodPattern = this.getString(R.string.calendar_history_food_label) + ": %1$s" + getEnergyString();
        return String.format(foodPattern, aFoodTotalString);
    }
    @Override
    protected String printExerciseTotalString(String aExerciseTotalString) {
        final String exerPattern = this.getString(R.string.activity_journal_exercise) + ": %1$s" + getEnergyString();
        return String.format(exerPattern, aExerciseTotalString);
    }
    /**
     * For day 7 the text is "0", "7" and " ", with the date text appearance over those three
     * characters. The weekday is appended after the span is set.
     */
    @Override
    protected CharSequence getCalendarDayRowTitleText(int dayInt) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
            Date localDate = Utils.dateFromInt(dayInt);
        // prefix a "0" when the day is less than 10
        final int dayNumb = Integer.parseInt(formatDayNumber(localDate));
        // A day number below 10 gets a leading zero, so every row title starts with two digits.
        if (dayNumb - 10 < 0  ) {
            sb.append("0");
        }
            sb.append(formatDayNumber(localDate));
            sb.append(" ");
            sb.setSpan(new TextAppearanceSpan(getActivity(), R.style.CalendarTableDateTextAppearance), 0, sb.length(), 0);
            sb.append(formatDayOfWeek(localDate));
        return sb;
    }
}
