/*
 * Abstract Android view that lays out one month as a Monday-first grid of day cells under a row of
 * one-letter weekday titles. setFirstDay followed by setMonthPosition rebuilds the days list and
 * invalidates. The list holds leading days of the previous month, the whole target month, then
 * trailing days of the next month up to Sunday. onDraw walks that list, using the shared rowNum
 * cursor to place each row and advancing it after every Sunday. Subclasses supply
 * drawDayDecoration and findDayAt, and may swap paints, label drawing or row backgrounds; a tap on
 * an enabled, selectable day goes to the OnDayClickListener.
 */
package com.test.tudou.library.monthswitchpager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.selrobex.android.R;
import monthcalendar.CalendarDay;
import monthcalendar.CalendarDayUtils;

public abstract class BaseMonthView extends View {

    protected Paint paintNormal;
    protected Paint paintSelect;
    private List<CalendarDay> dayList = new ArrayList<>();
    protected Paint paintSelectFill;
    protected Paint paintRowStroke;
    protected Paint paintWeekendText;
    protected Paint paintToday;
    protected Paint paintSelectText;
    /**
     * Today, the selected day and the range end are only stored here and exposed through
     * accessors; subclasses compare grid days against them while drawing.
     */
    protected CalendarDay todayDay;
    protected CalendarDay selectedDay;
    protected CalendarDay endDay;
    protected Paint paintTodayStroke;
    protected Paint paintTodayText;
    protected Paint paintTextSelected;
    protected Paint paintRangeStroke;
    protected Paint paintDisabledFill;
    protected Paint paintRangeFill;
    protected Paint paintWeekFill;
    protected Paint paintWeekStroke;
    protected Paint paintTextNormalSmall;
    protected Paint paintTextMonthTitle;
    protected Paint paintTextSmall;
    /**
     * Left and right inset in pixels; the usable width is getWidth() minus twice this value, split
     * into seven equal columns.
     */
    protected float horizontalMargin;
    protected int textNormalColor;
    protected int textDisabledColor;
    protected int colorSelectText;
    protected int textSelectColor;
    protected int colorAccentText;
    protected int colorHighlight;
    protected int colorBorder;
    protected int colorRangeBg;
    protected int colorRangeFill;
    protected int colorDisabled;
    protected int colorAccent;
    protected int colorHeaderBg;
    protected int colorRowBg;
    protected int colorToday;
    protected int colorWeekdayText;
    protected int colorPrimary;

    /**
     * Row cursor used while drawing. onDraw resets it to 0, it advances once after the weekday
     * titles and once after each Sunday, and it keeps its final value for getCustomHeight and
     * isOutsideGrid.
     */
    protected int rowNum;
    /**
     * Besides its use as a count, it multiplies the row height in onMeasure, so changing it
     * changes the measured height; drawing itself always divides the width by 7.
     */
    protected int columnCount = 7;
    protected int dayCellHeight;
    protected int rowSpacing;
    /**
     * 显示在第几个位置（用于滑动）
     */
    protected int monthOffset;
    /**
     * 日期列表
     */
    protected ArrayList days;
    protected CalendarDay firstDay;
    /**
     * Called from onTouchEvent without a null check, so it must be set before a qualifying tap
     * arrives.
     */
    protected OnDayClickListener dayClickListener;
    private SimpleDateFormat yyyyMMddFormat;
    private SimpleDateFormat weekdayFormat;

    public BaseMonthView(Context context) {
        this(context, null);
    }

    public BaseMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initDays creates the list and loads dimensions before initPaints. Because
     * initPaints is overridable and runs here, a subclass override executes before the subclass
     * constructor body.
     */
    public BaseMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDateFormats();
        initDays();
        initPaints();
    }

    /**
     * 本月今天之后的日期是否也可选
     */
    protected boolean isHeaderStyle() {
        return true;
    }

    protected boolean isPreviousMonthEnabled() {
        return true;
    }

    protected boolean isNextMonthEnabled() {
        return true;
    }

    /**
     * Current-month days are always enabled and not marked out-of-month; isHeaderStyle decides
     * whether days after today stay selectable.
     */
    private void addCurrentMonthDays(Calendar calendar, int numDays) {
        addDays(numDays, calendar, false, true, isHeaderStyle());
    }

    private void addNextMonthDays(Calendar calendar, int endDayOfWeek) {
        // A month ending on Sunday already completes its row. Otherwise SATURDAY + 1 -
        // endDayOfWeek gives the missing days, e.g. a Friday end (6) gives 7 + 1 - 6 = 2 days,
        // Saturday and Sunday.
        if (endDayOfWeek == Calendar.SUNDAY) {
            return;
        }

        // Fill up the last week through Sunday
        int nextMonthNumDays = Calendar.SATURDAY + 1 - endDayOfWeek;
        // Works on a copy so the caller's calendar is untouched, then moves to the first day of
        // the following month.
        Calendar nextMonth = copyCalendar(calendar);
        nextMonth.add(Calendar.MONTH, 1);
        nextMonth.set(Calendar.DATE, nextMonth.getActualMinimum(Calendar.DATE));
        // Trailing days are out-of-month and always selectable; they are enabled only when
        // isNextMonthEnabled returns true.
        addDays(nextMonthNumDays, nextMonth, true, isNextMonthEnabled(), true);
    }

    /**
     * Add days from the previous month to the beginning of the week.
     *
     * @param calendar       set to the first day of the current month.
     * @param startDayOfWeek day of the week of the first day of the month, as defined by
     *                       {@link Calendar}.
     */
    private void addPreviousMonthDays(Calendar calendar, int startDayOfWeek) {
        // No leading cells are needed when the month already begins in the first column.
        if (startDayOfWeek == Calendar.MONDAY) {
            return;
        }

        // Weeks start on Monday
        int firstOfMonthDayOfWeek = startDayOfWeek - Calendar.MONDAY;
        int previousMonthNumDays;
        // Calendar numbers Sunday as 1, so the difference is -1 and a Sunday start needs 1 + 7 - 2
        // = 6 leading days. A Wednesday start (4) gives 4 - 2 = 2 days, Monday and Tuesday.
        if (firstOfMonthDayOfWeek < 0) {
            previousMonthNumDays = startDayOfWeek + 7 - Calendar.MONDAY;
        } else {
            previousMonthNumDays = firstOfMonthDayOfWeek;
        }

        // Positions the copy on the first of the last previousMonthNumDays days of the previous
        // month, e.g. a 30-day month with 2 leading days starts at 30 - 1 = 29, yielding the 29th
        // and 30th.
        Calendar prevMonth = copyCalendar(calendar);
        prevMonth.add(Calendar.MONTH, -1);
        prevMonth.set(Calendar.DAY_OF_MONTH,
                      prevMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - (previousMonthNumDays - 1));

        addDays(previousMonthNumDays, prevMonth, true, isPreviousMonthEnabled(), true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken as offered. The height reserves columnCount rows of dayCellHeight plus
        // rowSpacing, then half a cell and the bottomPadding dimension, e.g. 7 × 40 + 7 × 4 + 20 +
        // 16 = 344 px for 40 px cells, 4 px spacing and 16 px padding.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, rowSpacing * columnCount
                + columnCount * dayCellHeight + dayCellHeight / 2 + getResources().getDimensionPixelSize(R.dimen.bottomPadding));
    }

    public static int dpToPx(Context context, int dp) {
        return (int) dpToPxFloat(context, dp);
    }

    /**
     * Scales by the default display's density, e.g. 2 dp at density 3.0 gives 6.0; dpToPx
     * truncates this to an int.
     */
    public static float dpToPxFloat(Context context, int dp) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return dp * outMetrics.density;
    }

    /**
     * Uses scaledDensity so the user's font scale is included, and truncates the result to an int.
     */
    public static int spToPx(Context context, int sp) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return (int) (sp * outMetrics.scaledDensity);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is acted on. Returning true for every event, including ACTION_DOWN, keeps
        // the rest of the gesture coming to this view so the UP arrives.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                CalendarDay calendarDay = findDayAt(event.getX(), event.getY());
                // Taps outside the grid give null; disabled or unselectable days are ignored.
                if (calendarDay != null && calendarDay.isEnabled() && calendarDay.isSelectable()) {
                    dayClickListener.onDayClick(calendarDay);
                }
        }
        return true;
    }

    protected abstract CalendarDay findDayAt(float x, float y);

    protected abstract void drawDayDecoration(Canvas canvas, CalendarDay calendarDay, int i, float textAreaWidth);

    public interface OnDataUpdateListener {
        void onDataUpdated();
    }

    /**
     * Appends count consecutive days starting from the calendar's current date and mutates the
     * passed calendar. roll changes the date without touching the month, so a run past the last
     * day wraps to day 1 of the same month; callers keep each run inside one month.
     */
    protected void addDays(int count, Calendar calendar, boolean isOutMonth, boolean enabled, boolean headerStyle) {
        // Today is fetched once per batch and compared by instant in markDayState.
        Calendar today = CalendarDayUtils.getCalendar();
        for (int j = 0; j < count; j++) {
            CalendarDay day = new CalendarDay(calendar);
            day.setOutMonth(isOutMonth);
            day.setEnabled(enabled);
            markDayState(calendar, headerStyle, today, day);
            days.add(day);
            calendar.roll(Calendar.DATE, 1);
        }
    }

    /**
     * With headerStyle false, a day is selectable only if its instant is not later than today's;
     * compareTo compares milliseconds, so time-of-day counts too. With headerStyle true every day
     * is selectable.
     */
    protected void markDayState(Calendar calendar, boolean headerStyle, Calendar today, CalendarDay day) {
        if (!headerStyle) {
            if (calendar.compareTo(today) > 0) {
                day.setSelectable(false);
            } else {
                day.setSelectable(true);
            }
        } else {
            day.setSelectable(true);
        }
    }

    public interface OnDayClickListener {
        void onDayClick(CalendarDay calendarDay);
    }

    /**
     * True for any index that days.get would reject, e.g. -1 or days.size().
     */
    protected boolean isOutOfRange(int day) {
        int daySize = days.size();
        return day < 0 || day >= daySize;
    }

    /**
     * The first dayCellHeight pixels are the weekday title row and count as outside. The lower
     * bound uses the rowNum left by the last draw, so results are only meaningful after onDraw has
     * run.
     */
    protected boolean isOutsideGrid(float x, float y, int xPadding) {
        if (x < xPadding) {
            return true;
        }
        if (x > getWidth() - xPadding) {
            return true;
        }
        if (y < dayCellHeight) {
            return true;
        }
        if (y > dayCellHeight * (rowNum + 1) + rowSpacing) {
            return true;
        }
        return false;
    }


    /**
     * Maps a Calendar weekday to a Monday-first column: MONDAY (2) becomes 0 and SATURDAY (7)
     * becomes 5. SUNDAY (1) gives -1, which becomes 6.
     */
    protected int toColumnIndex(int dayOfWeek) {
        int column = (dayOfWeek - 2);
        if (column < 0) {
            column = 6;
        }
        return column;
    }

    public void setFirstDay(CalendarDay day) {
        this.firstDay = day;
    }

    /**
     * firstDay must be set before this call because updateDays reads its time; the position counts
     * months from firstDay's month.
     */
    public void setMonthPosition(int mPosition) {
        monthOffset = mPosition;
        updateDays();
        invalidate();
    }

    /**
     * Rebuilds days for the month lying monthOffset months after firstDay's month. Rolling back to
     * day 1 first keeps the month addition from clamping a date such as the 31st. The weekdays of
     * the first and last days then decide how many padding days surround the month.
     */
    protected void updateDays() {
        days.clear();

        Calendar c = CalendarDayUtils.getCalendar();
        c.setTimeInMillis(this.firstDay.getTimeInMillis());
        c.roll(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_MONTH) - 1));
        c.add(Calendar.MONTH, this.monthOffset);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int monthDays = CalendarDayUtils.getDaysInMonth(month, year );
        int minDays = c.getActualMinimum(Calendar.DAY_OF_MONTH);
        int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int startDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        c.set(Calendar.DAY_OF_MONTH, maxDays);
        int endDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // addCurrentMonthDays walks c itself from day 1, and a full month of rolls brings c back
        // to day 1, which addNextMonthDays then copies.
        c.set(Calendar.DAY_OF_MONTH, minDays);
        addPreviousMonthDays(c, startDayOfWeek);
        addCurrentMonthDays(c, monthDays);
        addNextMonthDays(c, endDayOfWeek);
    }

    /**
     * Centres a circle in the given column of row rowNum, with radius (dayCellHeight * 2) / 4 in
     * integer arithmetic, e.g. 41 px cells give 20 px; callers pass the 0 to 6 column index.
     */
    protected void drawTodayCircle(Canvas canvas, int dayOfWeek, float textAreaWidth, Paint paint) {
        int supplementPadding = getLocalRowPadding();
        float dayWidth = textAreaWidth / 7f;
        float dayHorizontalOffset = horizontalMargin + dayOfWeek * dayWidth + dayWidth / 2f;
        int dayVerticalOffset = dayCellHeight * getRowNum() + dayCellHeight / 2 + supplementPadding;
        canvas.drawCircle(dayHorizontalOffset, dayVerticalOffset, (dayCellHeight * 2) / 4, paint);
    }
    /**
     * Extra vertical offset for the current row: none for the title row (0) or the first week row
     * (1), then one rowSpacing per further row, e.g. rowNum 3 gives 2 × rowSpacing.
     */
    protected int getLocalRowPadding() {
        return rowNum == 0 ? 0 : rowSpacing * (rowNum - 1);
    }

    public int getRowNum() {
        return rowNum;
    }

    /**
     * Disabled days, such as padding days when isPreviousMonthEnabled or isNextMonthEnabled
     * returns false, leave their cell blank.
     */
    protected void drawDayText(Canvas canvas, CalendarDay calendarDay, String dayText, float y, float textX) {
        if (!calendarDay.isEnabled()) {
            return;
        }
        drawDayLabel(canvas, calendarDay, dayText, y, textX);
    }

    /**
     * Sets the colour on the shared normal paint on every call, so a label never inherits the
     * previous label's colour.
     */
    protected void drawDayLabel(Canvas canvas, CalendarDay calendarDay, String dayText, float y, float textX) {
        Paint paint = getmPaintNormal();
        if (calendarDay.disabled) {
            paint.setColor(getmTextDisabledColor());
            canvas.drawText(dayText, textX, y, paint);
            return;
        }
        paint.setColor(getmTextNormalColor());
        canvas.drawText(dayText, textX, y, paint);
    }

    /**
     * Each day's column comes from its weekday and its row from rowNum. The decoration is drawn
     * before the text, so the label sits on top.
     */
    protected void drawDays(Canvas canvas) {
        Calendar calendar = CalendarDayUtils.getCalendar();
        // 画月天数
        for (int i = 0; i < days.size(); i++) {
            CalendarDay calendarDay = (CalendarDay) days.get(i);

            calendar.setTimeInMillis(calendarDay.getTimeInMillis());
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            int column = toColumnIndex(dayOfWeek);

            // Metrics come from getTextMeasuringPaint, which subclasses point at the paint they
            // draw with so the centring matches.
            Paint paint = getTextMeasuringPaint();
            String dayString = String.valueOf(calendarDay.day);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float textHeight = metrics.bottom - metrics.top;
            float textWidth = paint.measureText(dayString);

            float textAreaWidth = getWidth() - horizontalMargin * 2;
            float singleDayWidth = textAreaWidth / 7f;
            float singleDayHeight = dayCellHeight;
            // Baseline centred in row rowNum: row bottom, minus half the spare height, minus the
            // descent below the baseline, plus the row padding.
            float y = dayCellHeight * rowNum + singleDayHeight - (singleDayHeight - textHeight) / 2 - metrics.bottom
                    + getLocalRowPadding();
            float textX = horizontalMargin + column * singleDayWidth + singleDayWidth / 2 - textWidth / 2;

            drawDayDecoration(canvas, calendarDay, column, textAreaWidth);

            // 如果是星期日则换行
            if (dayOfWeek == Calendar.SUNDAY) {
                if (shouldDrawRowBackground()) {
                    drawRowBackground(canvas, calendarDay, textAreaWidth);
                }
                // y was computed before this increment, so Sunday stays in the ending row and only
                // later days move down; the row background just drawn also uses the ending row.
                rowNum++;
            }

            drawDayText(canvas, calendarDay, dayString, y, textX);

        }
    }

    protected boolean shouldDrawRowBackground() {
        return false;
    }

    /**
     * Outlines the current row with paintRangeStroke as a rounded rectangle spanning the text
     * area, with corner radius half the cell height.
     */
    protected void drawRowBackground(Canvas canvas, CalendarDay calendarDay, float textAreaWidth) {
        //行背景
        float rowBgHeight = dayCellHeight;
        float x = horizontalMargin;
        float y = dayCellHeight * getRowNum() + getLocalRowPadding();
        int lrbw = dayCellHeight / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colorRangeFill);
        RectF rect = new RectF(x, y, x + textAreaWidth, y + rowBgHeight);

        canvas.drawRoundRect(rect, lrbw, lrbw, paintRangeStroke);
    }

    /**
     * Titles run Monday to Sunday to match toColumnIndex. Each title is the first character of the
     * locale's narrow weekday name. The increment at the end puts the first week of days on row 1.
     */
    protected void drawWeekTitles(Canvas canvas) {
        Calendar calendar = CalendarDayUtils.getCalendarWithLocale();
        // Forces the calendar fields to be computed before the day of week is set
        calendar.get(Calendar.DAY_OF_WEEK);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        for (int i = 0; i < 7; i++) {
            String weekText = String.valueOf(getEEEEEDateFormat().format(calendar.getTime()).charAt(0));
            calendar.add(Calendar.DAY_OF_WEEK, 1);

            Paint.FontMetrics fontMetrics = getWeekTitlePaint().getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            float textWidth = getWeekTitlePaint().measureText(String.valueOf(weekText.charAt(0)));
            float textAreaWidth = getWidth() - horizontalMargin * 2;
            // Same centring as the day labels but with no row padding, since the titles always
            // occupy row 0.
            float y = dayCellHeight * rowNum + dayCellHeight - (dayCellHeight - textHeight) / 2 - fontMetrics.bottom;
            float singleDayWidth = textAreaWidth / 7f;
            float textX = horizontalMargin + i * singleDayWidth + singleDayWidth / 2 - textWidth / 2;
            canvas.drawText(weekText, textX, y, getWeekTitlePaint());
        }
        rowNum++;
    }

    protected Paint getWeekTitlePaint() {
        return getmPaintNormal();
    }

    protected Paint getTextMeasuringPaint() {
        return getmPaintNormal();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until updateDays has produced at least four weeks of cells; 28 is the
        // smallest full grid, a 28-day February starting on Monday.
        if (days.size() < 7 * 4) {
            super.onDraw(canvas);
            return;
        }
        // Drawing advances rowNum, so each pass must restart it at 0.
        rowNum = 0;
        drawWeekTitles(canvas);
        drawDays(canvas);
    }

    /**
     * Carries over only the time zone and instant; other settings, such as the first day of the
     * week, come from defaults.
     */
    private Calendar copyCalendar(Calendar calendar) {
        Calendar newCalendar = Calendar.getInstance(calendar.getTimeZone());
        newCalendar.setTime(calendar.getTime());
        return newCalendar;
    }

    protected void initDays() {
        days = new ArrayList<>();
        initDimens();
    }

    /**
     * Both formats use the CalendarDayUtils time zone so formatted dates agree with the calendars
     * built there; the weekday format uses the default locale.
     */
    protected void initDateFormats() {
        // 格式化
        yyyyMMddFormat = new SimpleDateFormat("yyyy-MM-dd");
        yyyyMMddFormat.setTimeZone(CalendarDayUtils.timeZone);
        weekdayFormat = new SimpleDateFormat("EEEEE", Locale.getDefault());
        weekdayFormat.setTimeZone(CalendarDayUtils.timeZone);
    }

    /**
     * Reads the margin and colours from resources, then builds the paints; several colour fields
     * read the same resource.
     */
    protected void initPaints() {
        horizontalMargin = getResources().getDimension(R.dimen.horizontalMargin);
        textNormalColor = getResources().getColor(R.color.textNormal);
        textDisabledColor = getResources().getColor(R.color.textDisabled);
        colorSelectText = getResources().getColor(R.color.selectText);
        textSelectColor = getResources().getColor(R.color.textSelect);
        colorAccentText = getResources().getColor(R.color.accentText);
        colorToday = getResources().getColor(R.color.textToday);
        colorRangeFill = getResources().getColor(R.color.rangeFill);
        colorHeaderBg = getResources().getColor(R.color.headerBg);
        colorRowBg = getResources().getColor(R.color.rangeFill);
        colorDisabled = getResources().getColor(R.color.disabled);
        colorRangeBg = getResources().getColor(R.color.rangeBg);
        colorAccent = getResources().getColor(R.color.headerBg);
        colorHighlight = getResources().getColor(R.color.highlight);
        colorBorder = getResources().getColor(R.color.border);
        colorPrimary = ContextCompat.getColor(getContext(), R.color.primary);
        colorWeekdayText = getResources().getColor(R.color.textNormal);
        // Normal text
        paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintNormal.setColor(textNormalColor);
        paintNormal.setTextSize(getResources().getDimension(R.dimen.textSizeNormal));

        paintSelect = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSelect.setColor(colorAccentText);
        paintSelect.setStyle(Paint.Style.FILL);

        paintRangeFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRangeFill.setColor(colorRangeFill);
        paintRangeFill.setStyle(Paint.Style.FILL);

        paintRangeStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRangeStroke.setColor(colorRangeFill);
        paintRangeStroke.setStyle(Paint.Style.STROKE);
        paintRangeStroke.setStrokeWidth(2f);

        paintToday = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintToday.setColor(colorHeaderBg);
        paintToday.setStyle(Paint.Style.FILL);

        paintDisabledFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintDisabledFill.setStyle(Paint.Style.FILL);
        paintDisabledFill.setColor(colorRangeBg);

        paintTodayStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTodayStroke.setStyle(Paint.Style.STROKE);
        paintTodayStroke.setStrokeWidth(dpToPx(getContext(), 2));
        paintTodayStroke.setColor(colorPrimary);

        paintTodayText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTodayText.setColor(colorPrimary);
        paintTodayText.setTypeface(Typeface.DEFAULT_BOLD);
        paintTodayText.setTextSize(spToPx(getContext(), 14));

        paintWeekFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintWeekFill.setStyle(Paint.Style.FILL);
        paintWeekFill.setColor(colorDisabled);

        paintWeekStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintWeekStroke.setStyle(Paint.Style.STROKE);
        paintWeekStroke.setStrokeWidth(dpToPx(getContext(), 2));
        paintWeekStroke.setColor(colorPrimary);

        paintSelectText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSelectText.setColor(colorPrimary);
        paintSelectText.setTypeface(Typeface.DEFAULT_BOLD);
        paintSelectText.setTextSize(spToPx(getContext(), 14));

        paintSelectFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSelectFill.setStyle(Paint.Style.FILL);
        paintSelectFill.setColor(colorPrimary);

        paintRowStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRowStroke.setStyle(Paint.Style.STROKE);
        paintRowStroke.setStrokeWidth(dpToPx(getContext(), 2));
        paintRowStroke.setColor(colorRowBg);
        paintWeekendText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintWeekendText.setColor(colorWeekdayText);
        paintWeekendText.setTypeface(Typeface.DEFAULT_BOLD);
        paintWeekendText.setTextSize(spToPx(getContext(), 14));

        paintTextSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextSelected.setColor(colorSelectText);
        paintTextSelected.setTypeface(Typeface.DEFAULT_BOLD);
        paintTextSelected.setTextSize(spToPx(getContext(), 14));

        paintTextNormalSmall = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextNormalSmall.setColor(textNormalColor);
        paintTextNormalSmall.setTextSize(spToPx(getContext(), 12));

        paintTextSmall = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextSmall.setColor(colorSelectText);
        paintTextSmall.setTextSize(spToPx(getContext(), 12));

        paintTextMonthTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextMonthTitle.setColor(colorPrimary);
        paintTextMonthTitle.setTextSize(spToPx(getContext(), 12));
        paintTextMonthTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Both values are read as whole pixel sizes and drive row height and spacing in measuring,
     * drawing and hit bounds.
     */
    protected void initDimens() {
        dayCellHeight = getResources().getDimensionPixelSize(R.dimen.dayCellHeight);
        rowSpacing = getResources().getDimensionPixelSize(R.dimen.rowSpacing);
    }

    public int getTextTodayColor() {
        return colorToday;
    }

    public int getmTextNormalColor() {
        return textNormalColor;
    }

    public int getmTextDisabledColor() {
        return textDisabledColor;
    }

    public int getmTextSelectColor() {
        return textSelectColor;
    }

    public CalendarDay getTodayDay() {
        return todayDay;
    }

    public void setTodayDay(CalendarDay todayDay) {
        this.todayDay = todayDay;
    }

    /**
     * Returns the shared instance, so colour changes made through it, as drawDayLabel makes,
     * affect later drawing.
     */
    public Paint getmPaintNormal() {
        return paintNormal;
    }

    public Paint getmPaintSelect() {
        return paintSelect;
    }

    /**
     * Returns the live list, so changes made by callers alter what is drawn.
     */
    public ArrayList<CalendarDay> getmDays() {
        return days;
    }

    public CalendarDay getmSelectDay() {
        return selectedDay;
    }

    public void setSelectDay(CalendarDay selectedDay) {
        this.selectedDay = selectedDay;
    }

    public CalendarDay getmEndDay() {
        return endDay;
    }

    public void setmEndDay(CalendarDay endDay) {
        this.endDay = endDay;
    }

    public void setOnDayClickListener(OnDayClickListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }

    /**
     * Height of the rows counted in the last draw; after a six-week month rowNum is 7 (titles plus
     * six week rows), giving 7 × (dayCellHeight + rowSpacing).
     */
    public int getCustomHeight() {
        return rowNum * dayCellHeight + rowNum * rowSpacing;
    }

    public float getHorizontalMargin() {
        return horizontalMargin;
    }

    public SimpleDateFormat getYyyyMMDDDateFormat() {
        return yyyyMMddFormat;
    }

    public SimpleDateFormat getEEEEEDateFormat() {
        return weekdayFormat;
    }

    /**
     * Like getLocalRowPadding but one row behind: rowNum 1 or 2 gives 0 and rowNum 3 gives one
     * rowSpacing.
     */
    protected int getLocalRowPaddingV2() {
        return rowNum - 1 == 0 ? 0 : rowSpacing * (rowNum - 2);
    }
}
