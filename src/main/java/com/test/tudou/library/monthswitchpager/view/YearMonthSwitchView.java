package com.test.tudou.library.monthswitchpager.view;

import android.content.Context;
import android.util.AttributeSet;

import monthcalendar.BaseMonthAdapter;
import monthcalendar.MonthDayAdapter;

/**
 * The month title with a pager of month grids, for screens that look back: days after today
 * cannot be picked.
 */
public class YearMonthSwitchView extends BaseMonthSwitchView {
    public YearMonthSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YearMonthSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseMonthAdapter createAdapter(Context context) {
        return new MonthDayAdapter(context, this, false);
    }
}
