package com.test.tudou.library.monthswitchpager.view;

import android.content.Context;
import android.util.AttributeSet;

import monthcalendar.BaseMonthAdapter;

/**
 * The month title with a pager of month grids that mark the selected day's week.
 */
public class MonthWeekSwitchView extends BaseMonthSwitchView {
    public MonthWeekSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseMonthAdapter createAdapter(Context context) {
        return new BaseMonthAdapter(context, this) {
            @Override
            protected BaseMonthView createMonthView(Context context) {
                return new MonthWeekView(context);
            }
        };
    }
}
