/*
 * Declares what a calendar switch view offers its host. It is a LinearLayout whose concrete forms
 * take a date range and a selected day, report a title and a height, and pass day clicks and data
 * updates to listeners set through the two listener setters.
 */
package com.test.tudou.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.test.tudou.library.monthswitchpager.view.BaseMonthView;

import monthcalendar.CalendarDay;

abstract public class BaseSwitchView extends LinearLayout {

    public BaseSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void showWeekHeader();

    /**
     * selectedDate is passed along with the range, so the concrete view can mark it when the range
     * is applied.
     */
    public abstract void setDateRange(CalendarDay startDate, CalendarDay endDate,
                                      CalendarDay selectedDate);

    public abstract int getCustomHeight();

    public abstract String getDateTitle();

    public abstract void setCustomScrolledListener(BaseMonthView.OnDataUpdateListener listener);

    public abstract void setOnDayClickListener(BaseMonthView.OnDayClickListener listener);

    public abstract void setSelectDay(CalendarDay date);

}
