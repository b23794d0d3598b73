/*
 * Month pager view backed by a MonthDayAdapter. It reads the allowDaySelect attribute, defaulting
 * to true, before the superclass setup and passes it to the adapter it creates. It also exposes
 * the click listener and visibility of the viewDietCalendar child view.
 */
package com.test.tudou.library.monthswitchpager.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.selrobex.android.R;

import monthcalendar.BaseMonthAdapter;
import monthcalendar.MonthDayAdapter;

public class FSMonthDaySwitchView extends BaseMonthSwitchView {

    private boolean allowDaySelect;

    public FSMonthDaySwitchView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public FSMonthDaySwitchView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attr, int defStyleAttr) {
        // Read before super.initView, so the value is in place for the rest of the setup.
        readAttributes(context, attr);
        super.initView(context, attr, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MonthDaySwitchView, 0, 0);
        try {
            allowDaySelect = a.getBoolean(R.styleable.MonthDaySwitchView_allowDaySelect, true);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected BaseMonthAdapter createAdapter(Context context) {
        return new MonthDayAdapter(context, this, allowDaySelect);
    }

    /**
     * Relies on the inflated layout containing a view with the viewDietCalendar id.
     */
    public void setViewDietCalendarListener(View.OnClickListener listener) {
        findViewById(R.id.viewDietCalendar).setOnClickListener(listener);
    }

    public void setViewDietCalendarVisibility(int visibility) {
        findViewById(R.id.viewDietCalendar).setVisibility(visibility);
    }
}
