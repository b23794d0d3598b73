package com.test.tudou.library.monthswitchpager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.concurrent.TimeUnit;

import lm.CalendarDay;

/**
 * A month grid that marks the week of the selected day with a row outline.
 */
public class MonthWeekView extends MonthDayView {
    public MonthWeekView(Context context) {
        this(context, null);
    }

    public MonthWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean shouldDrawRowBackground() {
        return true;
    }

    /** Called at each row's Sunday; only the row holding the selected day is outlined. */
    @Override
    protected void drawRowBackground(Canvas canvas, CalendarDay sunday, float textAreaWidth) {
        CalendarDay selected = getmSelectDay();
        if (selected == null) {
            return;
        }
        long daysBefore = TimeUnit.MILLISECONDS.toDays(sunday.getTimeInMillis() - selected.getTimeInMillis());
        if (daysBefore >= 0 && daysBefore < 7) {
            super.drawRowBackground(canvas, sunday, textAreaWidth);
        }
    }
}
