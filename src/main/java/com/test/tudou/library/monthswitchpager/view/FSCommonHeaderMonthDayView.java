/*
 * Month grid for the header calendar, drawing weekday titles and day numbers with its own paints.
 * Today gets a filled circle, the selected day gets an outlined ring when it is not today, and
 * rows get no background. A label's colour depends first on whether the day is today and then on
 * selectability, which markDayState sets from headerStyle during updateDays. The paints are
 * created in the initPaints override, which BaseMonthView's constructor calls before this class's
 * constructor body runs.
 */
package com.test.tudou.library.monthswitchpager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.selrobex.android.R;
import monthcalendar.CalendarDay;

public class FSCommonHeaderMonthDayView extends MonthDayView {

    /**
     * Only set by the boolean constructor, after the whole constructor chain. With the
     * AttributeSet constructor it stays false, so current-month days after today are unselectable.
     */
    private boolean headerStyle;

    protected Paint paintTodayFill;
    protected Paint paintSelectedStroke;
    protected Paint paintTextToday;
    protected Paint paintTextDisabled;
    protected Paint paintTextNormal;
    protected Paint paintWeekTitle;

    protected int colorTodayFill;
    protected int colorTodayStroke;
    protected int colorTextToday;
    protected int colorTextDisabled;
    protected int colorTextNormal;
    protected int colorWeekTitle;

    public FSCommonHeaderMonthDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FSCommonHeaderMonthDayView(Context context, boolean headerStyle) {
        this(context, null);
        this.headerStyle = headerStyle;
    }

    public FSCommonHeaderMonthDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after the superclass constructor finishes; onMeasure uses it, so the measured height
        // reserves six rows instead of seven.
        columnCount = 6;
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline, e.g. 2 dp at 480 dpi gives 6 px.
     */
    private int dpToPxByDpi(int dp) {
        return (int) ((float) dp * getContext().getResources().getDisplayMetrics().densityDpi / 160.0F);
    }

    @Override
    protected boolean isHeaderStyle() {
        return headerStyle;
    }

    @Override
    protected Paint getTextMeasuringPaint() {
        // All text paints here share headerTextSize, so measuring with the today paint centres
        // every label.
        return paintTextToday;
    }

    @Override
    protected Paint getWeekTitlePaint() {
        return paintWeekTitle;
    }

    @Override
    protected void drawDayDecoration(Canvas canvas, CalendarDay calendarDay, int dayNumber, float textAreaWidth) {
        // getmSelectDay and getTodayDay are dereferenced without null checks, so both must be set
        // before an enabled day is drawn. A selected day that is also today gets only the filled
        // circle.
        if (calendarDay.isEnabled()) {
            boolean isSelected = getmSelectDay().equals(calendarDay);
            boolean isToday = getTodayDay().equals(calendarDay);
            if (isSelected && !isToday) {
                drawTodayCircle(canvas, dayNumber, textAreaWidth, paintSelectedStroke);
            }
            if (isToday) {
                drawTodayCircle(canvas, dayNumber, textAreaWidth, paintTodayFill);
            }
        }
    }

    @Override
    protected void drawRowBackground(Canvas canvas, CalendarDay calendarDay, float textAreaWidth) {
        // 不需要背景
    }

    @Override
    protected void drawDayLabel(Canvas canvas, CalendarDay calendarDay, String dayString, float y, float dayTextWidth) {
        Paint paint = paintTextNormal;
        // The today check comes first, so today keeps its colour even when it is unselectable.
        if (getTodayDay().equals(calendarDay)) {
            paint = paintTextToday;
        } else if (!calendarDay.isSelectable()) {
            paint = paintTextDisabled;
        }
        // The dayTextWidth argument is the x position that drawDays computed.
        canvas.drawText(dayString, dayTextWidth, y, paint);
    }

    @Override
    protected void initPaints() {
        super.initPaints();

        // 颜色
        colorWeekTitle = getResources().getColor(R.color.weekTitle);
        colorTextNormal = getResources().getColor(R.color.weekTitle);
        colorTextToday = getResources().getColor(R.color.headerTextDisabled);
        colorTextDisabled = getResources().getColor(R.color.headerTextToday);
        colorTodayFill = getResources().getColor(R.color.headerTodayCircle);
        colorTodayStroke = getResources().getColor(R.color.headerTodayCircle);

        paintWeekTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintWeekTitle.setColor(colorWeekTitle);
        paintWeekTitle.setTextSize(getResources().getDimension(R.dimen.headerTextSize));
        paintTextNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextNormal.setColor(colorTextNormal);
        paintTextNormal.setTextSize(getResources().getDimension(R.dimen.headerTextSize));
        paintTextDisabled = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextDisabled.setColor(colorTextToday);
        paintTextDisabled.setTextSize(getResources().getDimension(R.dimen.headerTextSize));
        paintTextToday = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextToday.setColor(colorTextDisabled);
        paintTextToday.setTextSize(getResources().getDimension(R.dimen.headerTextSize));

        // today
        paintTodayFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTodayFill.setColor(colorTodayFill);
        paintTodayFill.setStyle(Paint.Style.FILL);
        paintSelectedStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSelectedStroke.setColor(colorTodayStroke);
        paintSelectedStroke.setStyle(Paint.Style.STROKE);
        // The selection ring is 2 dp wide, converted by dpToPxByDpi.
        paintSelectedStroke.setStrokeWidth(dpToPxByDpi(2));
    }
}
