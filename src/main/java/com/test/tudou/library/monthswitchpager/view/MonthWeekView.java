package com.test.tudou.library.monthswitchpager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import java.util.concurrent.TimeUnit;

import com.selrobex.android.R;
import monthcalendar.CalendarDay;

/**
 * A month grid that marks the week of the selected day with a row outline.
 */
public class MonthWeekView extends MonthDayView {
    /** Today's circle, fill and ring, when today lies in a selected, a taken or an available week. */
    protected Paint currentDayInSelectedWeekCirclePaint;
    protected Paint currentDayInSelectedWeekBorderPaint;
    protected Paint currentDayInTakenWeekCirclePaint;
    protected Paint currentDayInTakenWeekBorderPaint;
    protected Paint currentDayInAvailableWeekCirclePaint;
    protected Paint currentDayInAvailableWeekBorderPaint;
    /** Day numbers: on a taken week's circle, a selected day of this week, a day of another month. */
    protected Paint currentDayInTakenWeekCircleTextPaint;
    protected Paint currentWeekSelectedDayTextPaint;
    protected Paint prevNextMonthDayTextPaint;

    public MonthWeekView(Context context) {
        this(context, null);
    }

    public MonthWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        currentDayInSelectedWeekCirclePaint = fillPaint(R.color.selectedCover);
        currentDayInSelectedWeekBorderPaint = new Paint(paintTodayStroke);
        currentDayInTakenWeekCirclePaint = fillPaint(R.color.takenBackground);
        currentDayInTakenWeekBorderPaint = new Paint(paintTodayStroke);
        currentDayInAvailableWeekCirclePaint = fillPaint(R.color.availableBackground);
        currentDayInAvailableWeekBorderPaint = new Paint(paintTodayStroke);

        currentDayInTakenWeekCircleTextPaint = new Paint(paintTodayText);
        currentDayInTakenWeekCircleTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.textSelected));
        currentWeekSelectedDayTextPaint = new Paint(paintNormal);
        currentWeekSelectedDayTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.textSelected));
        currentWeekSelectedDayTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        prevNextMonthDayTextPaint = new Paint(paintNormal);
        prevNextMonthDayTextPaint.setColor(textDisabledColor);
    }

    private Paint fillPaint(int colorRes) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), colorRes));
        return paint;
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
