package com.test.tudou.library.monthswitchpager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import monthcalendar.CalendarDay;

/**
 * A month as a plain day grid: the selected day is filled, today is ringed, and a tap picks the day
 * under the finger.
 */
public class MonthDayView extends BaseMonthView {
    private boolean headerStyle = true;
    private Paint paintSelectedLabel;

    public MonthDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With headerStyle off, days after today cannot be picked.
     */
    public MonthDayView(Context context, boolean headerStyle) {
        this(context, null);
        this.headerStyle = headerStyle;
    }

    @Override
    protected boolean isHeaderStyle() {
        return headerStyle;
    }

    /**
     * Rows of days start below the week titles, one cell high plus the row spacing each; columns
     * split the width between the margins into seven.
     */
    @Override
    protected CalendarDay findDayAt(float x, float y) {
        if (isOutsideGrid(x, y, (int) horizontalMargin)) {
            return null;
        }
        float dayWidth = (getWidth() - horizontalMargin * 2) / 7f;
        int column = Math.min(6, (int) ((x - horizontalMargin) / dayWidth));
        int row = (int) ((y - dayCellHeight) / (dayCellHeight + rowSpacing));
        int index = row * 7 + column;
        if (isOutOfRange(index)) {
            return null;
        }
        return getmDays().get(index);
    }

    @Override
    protected void drawDayDecoration(Canvas canvas, CalendarDay calendarDay, int dayOfWeek, float textAreaWidth) {
        if (!calendarDay.isEnabled()) {
            return;
        }
        if (calendarDay.equals(getmSelectDay())) {
            drawTodayCircle(canvas, dayOfWeek, textAreaWidth, paintSelectFill);
        } else if (calendarDay.equals(getTodayDay())) {
            drawTodayCircle(canvas, dayOfWeek, textAreaWidth, paintTodayStroke);
        }
    }

    @Override
    protected void drawDayLabel(Canvas canvas, CalendarDay calendarDay, String dayText, float y, float textX) {
        // The selected day's number sits on the filled circle, so it takes the select colour.
        if (calendarDay.equals(getmSelectDay())) {
            canvas.drawText(dayText, textX, y, paintSelectedLabel);
            return;
        }
        super.drawDayLabel(canvas, calendarDay, dayText, y, textX);
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        paintSelectedLabel = new Paint(paintNormal);
        paintSelectedLabel.setColor(colorSelectText);
    }
}
