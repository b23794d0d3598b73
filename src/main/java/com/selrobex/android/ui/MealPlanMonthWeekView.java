/*
 * Draws a month of meal-plan days on a calendar view: each day gets a style, each week row gets a
 * rounded background, today gets stacked circles, and each day label gets a text paint. A provider
 * supplies the day-selection map, all meals and taken meals; the day-building override fills the
 * day list and plannedDays from those meals before anything is drawn. During drawing, resolveStyle
 * records unavailable days. onTouchEvent later reads that set, so taps rely on an earlier draw. A
 * tap either toggles a week selection in the provider's map or, for an unavailable day with a
 * taken meal starting on it, opens a dialog to swap that meal.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selrobex.android.domain.MealPlan;
import com.selrobex.android.domain.MealPlanItem;
import com.selrobex.android.util.AnalyticsLogger;
import com.selrobex.android.util.DateUtils;
import com.selrobex.android.util.UIUtils;
import com.test.tudou.library.monthswitchpager.view.h;
import c.c.a.a.b.a_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MealPlanMonthWeekView extends h {

    /**
     * Contract for the object that owns the selection state; the view only reads and writes
     * through it. Every drawing and touch path dereferences it, so setMealPlannerSelectionProvider
     * must be called before days are built or drawn.
     */
    public interface MealPlanSelectionProvider {
        /**
         * Map keyed by the day a selection starts; isSelected treats each true entry as covering
         * that day plus the six after it, and the view adds or flips entries in place.
         */
        Map<a_2, Boolean> getDaySelections();
        Set<MealPlanItem> getAllMeals();
        Set<MealPlanItem> getTakenMeals();
        MealPlan findDetail(MealPlanItem detail);
        void swapMeal(MealPlanItem meal);
    }

    /**
     * Each constant pairs a shape paint with a text paint, both built once when the enum is first
     * used. Constants are shared by every instance of this view, so settings that getPaint changes
     * on a paint carry over to later draws.
     */
    private enum RowDrawingStyle {
        /**
         * getPaint sets the stroke width from the same dimension resource on every call, so a
         * resource change takes effect on the next draw.
         */
        AVAILABLE(accentColor, primaryTextColor, Paint.Style.STROKE, false) {
            Paint getPaint(Context context) {
                shapePaint.setStrokeWidth(context.getResources().getDimensionPixelSize(com.selrobex.android.R.dimen.available_week_border_thickness));
                return shapePaint;
            }
        },
        AVAILABLE_FUTURE(accentColor, secondaryTextColor, Paint.Style.STROKE, false) {
            Paint getPaint(Context context) {
                shapePaint.setStrokeWidth(context.getResources().getDimensionPixelSize(com.selrobex.android.R.dimen.available_week_border_thickness));
                return shapePaint;
            }
        },
        /**
         * setFlags(0) drops the anti-alias flag that the constructor set, so this outline is drawn
         * without smoothing from its first use onward.
         */
        AVAILABLE_COVER(accentColor, Color.BLACK, Paint.Style.STROKE, false) {
            Paint getPaint(Context context) {
                shapePaint.setFlags(0);
                shapePaint.setStrokeWidth(context.getResources().getDimensionPixelSize(com.selrobex.android.R.dimen.available_week_border_thickness));
                return shapePaint;
            }
        },

        /**
         * Both CURRENT_WEEK variants draw a dashed outline with 10-pixel dashes and 10-pixel gaps.
         * A new DashPathEffect is attached on every call and replaces the previous one.
         */
        CURRENT_WEEK_IN_FUTURE(accentColor, secondaryTextColor, Paint.Style.STROKE, false) {
            Paint getPaint(Context context) {
                shapePaint.setStrokeWidth(context.getResources().getDimensionPixelSize(com.selrobex.android.R.dimen.available_week_border_thickness));
                shapePaint.setFlags(0);
                shapePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

                return shapePaint;
            }
        },
        CURRENT_WEEK(accentColor, primaryTextColor, Paint.Style.STROKE, false) {
            Paint getPaint(Context context) {
                shapePaint.setStrokeWidth(context.getResources().getDimensionPixelSize(com.selrobex.android.R.dimen.available_week_border_thickness));
                shapePaint.setFlags(0);
                shapePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
                return shapePaint;
            }
        },
        /**
         * The filled styles, including this one, use a bold text face when their last constructor
         * argument is true.
         */
        SELECTED(accentColor, Color.WHITE, Paint.Style.FILL, true) {
            Paint getPaint(Context context) {
                return shapePaint;
            }
        },
        SELECTED_COVER(selectedCoverColor, Color.BLACK, Paint.Style.FILL, false) {
            Paint getPaint(Context context) {
                shapePaint.setStrokeWidth(context.getResources().getDimensionPixelSize(com.selrobex.android.R.dimen.available_week_border_thickness));
                return shapePaint;
            }
        },
        TAKEN(takenColor, Color.WHITE, Paint.Style.FILL, true) {
            Paint getPaint(Context context) {
                return shapePaint;
            }
        },
        TAKEN_COVER(takenCoverColor, Color.BLACK, Paint.Style.FILL, false) {
            Paint getPaint(Context context) {
                return shapePaint;
            }
        },
        /**
         * Fully transparent fill; drawing with it leaves the row unchanged.
         */
        TRANSPARENT(Color.TRANSPARENT, Color.BLACK, Paint.Style.FILL, false) {
            Paint getPaint(Context context) {
                return shapePaint;
            }
        },
        /**
         * This is the only constant whose getPaint returns null; drawRowBackground checks for that
         * and skips the row background.
         */
        PAST(Color.TRANSPARENT, secondaryTextColor, null, false) {
            Paint getPaint(Context context) {
                return null;
            }
        };

        /**
         * One Paint per constant, shared by all callers and changed in place by getPaint and
         * getTextPaint.
         */
        Paint shapePaint;
        Paint textPaint;

        private RowDrawingStyle(int shapeColor, int textColor, Paint.Style paintStyle, boolean setBold) {
            shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shapePaint.setColor(shapeColor);
            // PAST passes a null style, so its shape paint keeps Paint's default style.
            if (paintStyle != null) {
                shapePaint.setStyle(paintStyle);
            }
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(textColor);

            if (setBold)
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        /**
         * Each constant returns its shape paint after any per-style setup, or null when nothing
         * should be drawn.
         */
        abstract Paint getPaint(Context context);

        /**
         * Sets the size on the shared text paint and returns that same object, so the last size
         * requested wins for every user of this constant.
         */
        Paint getTextPaint(Context context, float fontSize) {
            textPaint.setTextSize(fontSize);
            return textPaint;
        }
    }

    /**
     * These colours are read when the enum initialises, so assigning a new value afterwards does
     * not change paints that already exist.
     */
    public static int selectedCoverColor = Color.parseColor("#CCF2DB");
    public static int accentColor = Color.parseColor("#00BC4C");
    public static int primaryTextColor = Color.parseColor("#DE000000");
    public static int secondaryTextColor = Color.parseColor("#60000000");
    public static int takenColor = Color.parseColor("#CCCCCC");
    public static int takenCoverColor = Color.parseColor("#EBEBEB");

    private float daysFontSize;
    /**
     * Filled as a side effect of resolveStyle during drawing, and read by onTouchEvent to decide
     * between swapping a meal and toggling a selection. It is cleared only in onConfirmListener.
     */
    private Set<a_2> unavailableDays = new HashSet<>();
    /**
     * Days covered by any meal, filled while days are built. It lets the taken checks skip days
     * that already belong to a planned meal.
     */
    private Set<a_2> plannedDays = new HashSet<>();
    private MealPlanSelectionProvider mealPlannerSelectionProvider;

    public MealPlanMonthWeekView(Context context) {
        super(context);
    }

    /**
     * Chooses the label paint. Today and some e() days get one of the inherited paints, depending
     * on whether they are taken, selected, h() or j(). Every other day uses the style's text paint
     * at daysFontSize, which stays 0 until setDaysFontSize is called.
     */
    protected Paint getDayPaint(a_2 day, RowDrawingStyle style) {

        // Today is checked first, so a taken-and-unplanned today uses paint O before the selection
        // checks are reached.
        if (getTodayDay().equals(day)) {
            if (isTaken(day) && !plannedDays.contains(day))
                return O;
            if (!isSelected(day) && !day.h())
                return Q;
            if (!isSelected(day) && day.h())
                return R;
            return P;
        } else if (day.e() && isSelected(day)) {
            if (day.j())
                return V;
            if (day.h())
                return U;
            return T;
        } else if (day.e() && isTaken(day) && !plannedDays.contains(day)) {
            if (day.j())
                return O;
            if (day.h())
                return U;
            return T;
        } else {
            return style.getTextPaint(getContext(), daysFontSize);
        }
    }

    /**
     * Chooses a day's drawing style from its flags, the current-week range, the selections and the
     * taken meals. Whenever it returns PAST or TAKEN it also records the day in unavailableDays,
     * which makes that day a swap target on tap instead of a toggle.
     */
    @SuppressWarnings("ConstantConditions")
    private RowDrawingStyle resolveStyle(a_2 d) {

        // A day with both j() and e() false is always PAST, whichever week it falls in.
        if (!d.j() && !d.e()) {
            unavailableDays.add(d);
            return RowDrawingStyle.PAST;
        }

        // Inside the range from the first of this month to the coming Sunday, selection wins
        // first. An e() day that is taken but not planned comes next. Remaining e() days are
        // dashed current-week styles, and anything else falls through to PAST.
        if (isInCurrentWeek(d)) {

            if (isSelected(d)) {
                return RowDrawingStyle.SELECTED;
            }
            if (isTaken(d) && !plannedDays.contains(d) && d.e()) {
                unavailableDays.add(d);
                return RowDrawingStyle.TAKEN;
            }
            if (!d.h() && d.e())
                return RowDrawingStyle.CURRENT_WEEK;
            if (d.h() && d.e())
                return RowDrawingStyle.CURRENT_WEEK_IN_FUTURE;

            unavailableDays.add(d);
            return RowDrawingStyle.PAST;
        } else {
            // Outside that range, a selection counts only for j() days. A taken and unplanned day
            // becomes TAKEN here even without e().
            if (d.j() && isSelected(d)) {
                return RowDrawingStyle.SELECTED;
            }
            if (isTaken(d) && !plannedDays.contains(d)) {
                unavailableDays.add(d);
                return RowDrawingStyle.TAKEN;
            }
            if (d.h() && d.j()) {
                return RowDrawingStyle.AVAILABLE_FUTURE;
            }
            if (d.h() && d.e()) {
                if (isSelected(d)) {
                    return RowDrawingStyle.SELECTED;
                }
                return RowDrawingStyle.CURRENT_WEEK_IN_FUTURE;
            }
            // Any day that passes none of the checks gets the plain outlined AVAILABLE style.
            return RowDrawingStyle.AVAILABLE;
        }
    }

    /**
     * Returns true when the day lies between the first of the current month and the coming Sunday,
     * both ends included. All three dates are passed through the same format and parsed back, so
     * they compare at that format's resolution and not to the millisecond.
     */
    private boolean isInCurrentWeek(a_2 d) {

        SimpleDateFormat df = getYyyyMMDDDateFormat();

        Date dt = null;
        Date dt1Month = null;
        Date dt1 = null;

        try {
            Calendar cal = DateUtils.getCurrentCalendar();
            cal.set(Calendar.DAY_OF_MONTH, 1);
            dt1Month = df.parse(df.format(cal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            dt = df.parse(df.format(getWeekEndDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            dt1 = df.parse(df.format(new Date(d.d())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Example: if today is Wednesday the 10th, the range runs from the 1st to Sunday the 14th,
        // so the 14th is inside and the 15th is outside.
        return (dt1.after(dt1Month) || dt1.equals(dt1Month)) && (dt1.before(dt) || dt1.equals(dt));
    }

    // Upcoming Sunday, or today when today is Sunday
    private Date getWeekEndDate() {
        Calendar calendar = DateUtils.getCurrentCalendar();
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7. On a Wednesday (4) this gives 1-4=-3, and
        // adding 7 moves the date forward 4 days to Sunday.
        int daysToSunday = Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DAY_OF_YEAR, daysToSunday < 0 ? daysToSunday + 7 : daysToSunday);
        return calendar.getTime();
    }

    /**
     * Half of the inherited z plus the value of a_2.a(getContext(), 1). All today circles use this
     * radius.
     */
    private float getCircleRadius() {
        return this.z * 2 / 4 + com.test.tudou.library.monthswitchpager.view.a_2.a(getContext(), 1);
    }

    /**
     * Draws each day in list order: row background, then today markers, then the label, so the
     * label is drawn on top of both. The counter C is advanced on Sundays, so C must already point
     * to the first day row, which happens when b(Canvas) runs first.
     */
    @Override
    protected void a(Canvas canvas) {

        for (int i = 0; i < a.size(); i++) {
            final a_2 day = a.get(i);

            Calendar cal = DateUtils.getCurrentCalendar();
            cal.setTimeInMillis(day.d());

            final int weekDay = cal.get(Calendar.DAY_OF_WEEK);
            int left = b(weekDay);
            // resolveStyle runs for every day on each draw, and it refills unavailableDays.
            final RowDrawingStyle style = resolveStyle(day);
            final String dateText = String.valueOf(day.b);

            final Paint textPaint = getDayPaint(day, style);
            final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            final float fontHeight = fontMetrics.bottom - fontMetrics.top;
            final float textWidth = textPaint.measureText(dateText);

            final float availablePadding = getHorizontalMargin();
            final float availableWidth = getWidth() - 2 * availablePadding;

            // Baseline that centres the text in row C, offset by the row padding. With z=40,
            // fontHeight=20, bottom=5, C=1 and padding 0 it is 40+40-10-5=65.
            float cellCenterY = C * z + z - (z - fontHeight)
                    / 2 - fontMetrics.bottom + getLocalRowPadding();

            final float cellWidth = availableWidth / 7;
            final float cellCenterX = availablePadding + left * cellWidth
                    + cellWidth / 2;

            float textLeft = cellCenterX - textWidth / 2;

            // C is raised after cellCenterY is computed, so Sunday is drawn on the current row and
            // the next day on the following row.
            if (weekDay == 1) {
                C++;
            }
            // The row background is drawn once per row, when the Monday cell comes up. It is drawn
            // before that day's marker and label, so it stays behind them.
            if (weekDay == 2) {
                drawRowBackground(canvas, day, availableWidth, style, getTodayDay(), getContext());
            }

            a(canvas, day, left, availableWidth);
            drawLabel(canvas, dateText, cellCenterY, textLeft, textPaint);
        }
    }

    /**
     * In drawRowBackground cellWidth is the full available width, so cellWidth/7 is one cell. With
     * 700 px and padding 20, this returns 20+15 minus 1 dp.
     */
    private float getLeftInset(float n, float cellWidth) {
        return n + ((cellWidth / 7) * 0.15f) - UIUtils.dpToPx(getContext(), 1);
    }

    /**
     * Empty override, so the inherited per-day hook draws nothing here; labels go through
     * drawLabel instead.
     */
    @Override
    protected void a(Canvas canvas, a_2 day, String dateText,
                     float cellCenterY, float textLeft) {

    }

    protected void drawLabel(Canvas canvas, String dateText, float cellCenterY, float textLeft, Paint textPaint) {
        canvas.drawText(dateText, textLeft, cellCenterY, textPaint);
    }

    /**
     * Mirror of getLeftInset. With the same numbers and n=720, it returns 720-15 plus 1 dp, which
     * pulls the right edge in by 15% of a cell.
     */
    private float getRightInset(float n, float cellWidth) {
        return n - ((cellWidth / 7) * 0.15f) + UIUtils.dpToPx(getContext(), 1);
    }

    /**
     * Draws a rounded rectangle across the row, then possibly a cover over part of it. The
     * available cover is skipped when todayDay.i() is true, and at most one selected or taken
     * cover is drawn.
     */
    protected void drawRowBackground(Canvas canvas, a_2 day, float availableWidth, RowDrawingStyle style, a_2 todayDay, Context context) {

        if (style.getPaint(getContext()) != null) {

            // The row top comes from getRowNum() and not from C, and the bottom is one z lower.
            // The corner radii of z/2 make the ends fully rounded.
            final float top = z * getRowNum()
                    + getLocalRowPadding();
            final float bottom = top + z;

            // Despite its name, this holds the width, so right minus availablePadding is exactly
            // the available width passed to the inset helpers.
            final float availableHeight = availableWidth;
            final float availablePadding = getHorizontalMargin();
            float right = availableHeight + availablePadding;
            float rx = (z / 2);
            float ry = (z / 2);

            // The branches differ only in which day flags they test. Each draws the base rectangle
            // from the left inset to the right inset with the style's paint.
            if (!day.e()) {
                final RectF rect = new RectF(getLeftInset(availablePadding, right - availablePadding),
                        top, getRightInset(availableHeight + availablePadding, right
                        - availablePadding), bottom);

                canvas.drawRoundRect(rect, rx, ry, style.getPaint(getContext()));

            } else {
                if (todayDay.g()) {
                    final RectF rect = new RectF(getLeftInset(availablePadding, right - availablePadding),
                            top, getRightInset(availableHeight + availablePadding, right
                            - availablePadding), bottom);

                    canvas.drawRoundRect(rect, rx, ry, style.getPaint(getContext()));
                } else if (todayDay.i()) {

                    final RectF rect = new RectF(getLeftInset(availablePadding, right - availablePadding),
                            top, getRightInset(availableHeight + availablePadding, right
                            - availablePadding), bottom);

                    canvas.drawRoundRect(rect, rx, ry, style.getPaint(getContext()));
                } else {
                    final RectF rect = new RectF(getLeftInset(availablePadding, right - availablePadding),
                            top, getRightInset(availableHeight + availablePadding, right
                            - availablePadding), bottom);

                    canvas.drawRoundRect(rect, rx, ry, style.getPaint(getContext()));
                }
            }

            if (day.e() && !todayDay.i()) {
                // The outlined available cover is drawn only for days that are not taken, or that
                // are taken but still planned.
                if (!isTaken(day) || plannedDays.contains(day)) {
                        final RectF availableCoverRect = new RectF(computeCoverLeft(availablePadding, right - availablePadding, todayDay), top,
                                computeCoverRight(availablePadding, right
                                        - availablePadding, todayDay), bottom);

                        // The cover spans from computeCoverLeft to computeCoverRight for todayDay,
                        // so it marks one cell chosen by todayDay.b() and not by this row's day.
                        canvas.drawRoundRect(availableCoverRect, rx, ry, RowDrawingStyle.AVAILABLE_COVER.getPaint(context));

                }


                // A selected row gets a cover that starts 1 dp left of the row's left inset and
                // ends at today's cover edge. It is skipped when todayDay.g() is true, and in that
                // case a taken day gets the grey taken cover instead.
                if (isSelected(day) && !todayDay.g()) {
                    final RectF selectedCoverRect = new RectF(getLeftInset(availablePadding, right - availablePadding) - UIUtils.dpToPx(context, 1),
                            top, computeCoverRight(availablePadding, right
                            - availablePadding, todayDay), bottom);

                    canvas.drawRoundRect(selectedCoverRect, rx, ry, RowDrawingStyle.SELECTED_COVER.getPaint(context));
                } else if(todayDay.g() && isTaken(day)) {
                    final RectF takenCoverRect = new RectF(getLeftInset(availablePadding, right - availablePadding),
                            top, computeCoverRight(availablePadding, right
                            - availablePadding, todayDay), bottom);
                    canvas.drawRoundRect(takenCoverRect, rx, ry, RowDrawingStyle.TAKEN_COVER.getPaint(context));
                } else if (isTaken(day) && !plannedDays.contains(day)) {
                    final RectF takenCoverRect = new RectF(getLeftInset(availablePadding, right - availablePadding),
                            top, computeCoverRight(availablePadding, right
                            - availablePadding, todayDay), bottom);

                    canvas.drawRoundRect(takenCoverRect, rx, ry, RowDrawingStyle.TAKEN_COVER.getPaint(context));
                }
            }
        }
    }

    /**
     * Example: with n=20, 700 px and todayDay.b() returning 3, the left edge is
     * 20+100*(3-0.85)=235.
     */
    private float computeCoverLeft(float n, float cellWidth, a_2 day) {
        return n + (cellWidth / 7) * (day.b() - 0.85f);
    }

    /**
     * With the same numbers the right edge is 20+100*(3-0.15)=305, giving a 70-pixel cover inside
     * one cell.
     */
    private float computeCoverRight(float n, float cellWidth, a_2 day) {
        return n + ((cellWidth / 7) * (day.b() - 0.15f));
    }

    /**
     * Builds dayCount days from c, adds them to the list and seeds selection state from the
     * provider's meals. getAllMeals is read once, before the loop.
     */
    @Override
    protected void a(int dayCount, Calendar c, boolean mkToday, boolean todayIsPrevious, boolean todayIsFuture){
        Set<MealPlanItem> meals = mealPlannerSelectionProvider.getAllMeals();

        for (int i = 0; i < dayCount; i++) {
            final a_2 day = new a_2(c);
            day.b(mkToday);
            day.c(todayIsPrevious);
            day.a(todayIsFuture);
            a.add(day);

            //Default first planned week
            for (MealPlanItem meal : meals) {
                // A meal's start day is selected by default only when the map has no entry for it,
                // so an entry the user already set to false stays false.
                if (meal.isStartDay(day)) {
                    if(!mealPlannerSelectionProvider.getDaySelections().keySet().contains(day)) {
                        mealPlannerSelectionProvider.getDaySelections().put(day, true);
                    }
                }
                // A day can be added for several meals; the set keeps one copy.
                if(meal.containsDay(day)) {
                    plannedDays.add(day);
                }
            }

            // roll changes only the day of the month and wraps inside the month, so after the last
            // day c returns to day 1 of the same month.
            c.roll(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * The lambdas keep only map entries whose value is true and test whether the day falls in the
     * seven days starting at the entry's key, so one selected start day marks its whole week.
     */
    @SuppressWarnings("ConstantConditions")
    private boolean isSelected(final a_2 day) {

        return java8.util.stream.za.a(mealPlannerSelectionProvider.getDaySelections().entrySet())
                .a(entry -> entry.getValue())
                .b(entry -> isInWeekOf(day, entry));
    }

    /**
     * The lambda tests each taken meal's containsDay against the given day.
     */
    @SuppressWarnings("ConstantConditions")
    private boolean isTaken(final a_2 day) {
        return java8.util.stream.za.a(mealPlannerSelectionProvider.getTakenMeals())
                .b(meal -> meal.containsDay(day));
    }

    /**
     * Both bounds are inclusive, so a date exactly equal to either end is in range.
     */
    private boolean isInRange(long startDate, long endDate, long date) {
        return date >= startDate && date <= endDate;
    }

    /**
     * Draws two stacked circles only on today. The paint pair is K/L when selected, I/J when taken
     * and unplanned, and M/N otherwise. day.i() moves the circles up to the previous row.
     */
    @Override
    protected void a(Canvas canvas, a_2 day, int left, float availableWidth) {

        if (getTodayDay().equals(day)) {
            final boolean onPreviousRow = day.i();

            if (isSelected(day)) {
                if (!onPreviousRow) {
                    drawCurrentRowMarker(canvas, left, availableWidth, K);
                    drawCurrentRowMarker(canvas, left, availableWidth, L);
                } else {
                    drawPreviousRowMarker(canvas, left, availableWidth, K);
                    drawPreviousRowMarker(canvas, left, availableWidth, L);
                }

            } else if (isTaken(day) && !plannedDays.contains(day)) {
                if (!onPreviousRow) {
                    drawCurrentRowMarker(canvas, left, availableWidth, I);
                    drawCurrentRowMarker(canvas, left, availableWidth, J);
                } else {
                    drawPreviousRowMarker(canvas, left, availableWidth, I);
                    drawPreviousRowMarker(canvas, left, availableWidth, J);
                }
            } else {
                if (!onPreviousRow) {
                    drawCurrentRowMarker(canvas, left, availableWidth, M);
                    drawCurrentRowMarker(canvas, left, availableWidth, N);
                } else {
                    drawPreviousRowMarker(canvas, left, availableWidth, M);
                    drawPreviousRowMarker(canvas, left, availableWidth, N);
                }
            }
        }

    }

    /**
     * Centres the circle in column left of row getRowNum(), starting from D instead of the
     * horizontal margin used for labels.
     */
    protected void drawCurrentRowMarker(Canvas canvas, int left,
                                        float availableWidth, Paint textPaint) {
        int rowPadding = getLocalRowPadding();
        int rowNum = getRowNum();
        final float cellWidth = availableWidth / 7;
        final float cellCenterX = D + left * cellWidth + cellWidth / 2;

        canvas.drawCircle(
                cellCenterX,
                rowNum * this.z + (this.z / 2)
                        + rowPadding, getCircleRadius(),
                textPaint);
    }

    protected void drawPreviousRowMarker(Canvas canvas, int left,
                                        float availableWidth, Paint textPaint) {
        // Same circle one row higher, using the second row-padding value.
        int rowPadding = getLocalRowPaddingV2();
        int rowNum = getRowNum() - 1;

        final float cellWidth = availableWidth / 7;
        final float cellCenterX = D + left * cellWidth + cellWidth / 2;

        canvas.drawCircle(
                cellCenterX,
                rowNum * this.z +  (this.z / 2) + rowPadding, getCircleRadius(),
                textPaint);
    }

    /**
     * Resets the day list and sets z from the row-height resource for the current orientation,
     * with a separate resource for landscape. A is set to the default row padding.
     */
    @Override
    protected void c() {
        a = new ArrayList<>();
        z = getContext().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT ?
                (int) getContext().getResources().getDimension(com.selrobex.android.R.dimen.meal_plan_calendar_row_height) :
                (int) getContext().getResources().getDimension(com.selrobex.android.R.dimen.horizontal_meal_plan_calendar_row_height);
        A = getResources().getDimensionPixelSize(com.selrobex.android.R.dimen.default_row_padding);
    }

    /**
     * Ignores both measure specs. The width is fixed at 301 dp and the height is B rows of z plus
     * padding A, plus half a row. With B=6, z=40 and A=4 the height is 24+240+20=284.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int w = UIUtils.dpToPx(getContext(), 301);

        int row = B;
        setMeasuredDimension(w, A * row + row * z + z / 2);
    }

    /**
     * Acts only on ACTION_UP, and returns true for every event so the view keeps the whole
     * gesture.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final float x = event.getX();
            final float y = event.getY();

            a_2 calendarDay = a(x, y);

            if (calendarDay != null) {
                // unavailableDays only holds days from the last draw's PAST or TAKEN results, so a
                // tap before any draw always reaches the toggle branch.
                if (unavailableDays.contains(calendarDay)) {
                    if (calendarDay.j() || calendarDay.e()) {
                        // The lambda passed to the stream matches a taken meal whose start day is
                        // the tapped day; the dialog opens only when such a meal exists.
                        MealPlanItem meal = java8.util.stream.za.a(mealPlannerSelectionProvider.getTakenMeals())
                                .a(item -> item.isStartDay(calendarDay))
                                .findFirst().b(null);

                        if(meal != null){
                            Context context = getContext();
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                            builder.e(context.getString(com.selrobex.android.R.string.meal_planning_swap));
                            builder.a(String.format(context.getString(com.selrobex.android.R.string.meal_planning_replace), getMealName(meal), meal.toString()));
                            builder.d(context.getString(com.selrobex.android.R.string.shared_ok));
                            builder.b(context.getString(com.selrobex.android.R.string.shared_cancel));
                            builder.c((dialog, which) -> onConfirmListener(calendarDay, meal, dialog, which));
                            builder.a((dialog, which) -> onCancelListener(dialog, which));

                            builder.c();
                        }
                    }
                } else {
                    // A day with no map entry counts as unselected, so its first tap stores true.
                    boolean currentlySelected = mealPlannerSelectionProvider.getDaySelections().containsKey(calendarDay)
                            ? mealPlannerSelectionProvider.getDaySelections().get(calendarDay) : false;
                    boolean newState = !currentlySelected;
                    if(newState){
                        AnalyticsLogger.getInstance(getContext()).trackEvent("meal_planning", "schedule", "On", 1);
                    } else {
                        AnalyticsLogger.getInstance(getContext()).trackEvent("meal_planning", "schedule", "Off", 1);
                    }
                    // Writes into the provider's map before calling H.a with the day.
                    mealPlannerSelectionProvider.getDaySelections().put(calendarDay, newState);
                    H.a(calendarDay);
                }
            }
        }
        return true;
    }

    /**
     * Runs when the swap dialog is confirmed. It clears both day sets, selects the tapped day in
     * the provider's map and asks the provider to swap the meal. The next draw refills
     * unavailableDays, but plannedDays stays empty until the day-building method runs again.
     */
    public void onConfirmListener(a_2 day, MealPlanItem meal, MaterialDialog dialog, DialogAction which){
        AnalyticsLogger.getInstance(getContext()).trackEvent("meal_planning", "swapping", "swap", 1);
        unavailableDays.clear();
        plannedDays.clear();
        mealPlannerSelectionProvider.getDaySelections().put(day, true);
        mealPlannerSelectionProvider.swapMeal(meal);
        H.a(day);
    }

    /**
     * Logs the cancel and closes the dialog; no selection state changes.
     */
    public void onCancelListener(MaterialDialog dialog, DialogAction which){
        AnalyticsLogger.getInstance(getContext()).trackEvent("meal_planning", "swapping", "cancel", 1);
        dialog.cancel();
    }

    /**
     * Relies on findDetail returning a plan for every taken meal, since getName is called on the
     * result directly.
     */
    private String getMealName(MealPlanItem meal) {
        return mealPlannerSelectionProvider.findDetail(meal).getName();
    }

    /**
     * Covers the key's timestamp through the same time six days later. A key at noon on the 10th
     * covers up to noon on the 16th.
     */
    public boolean isInWeekOf(a_2 date, Map.Entry<a_2, Boolean> nextSelected) {
        Calendar calendar = DateUtils.getCurrentCalendar();
        calendar.setTime(new Date(nextSelected.getKey().d()));
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        Date weekEnd = calendar.getTime();
        return isInRange(nextSelected.getKey().d(), weekEnd.getTime(), date.d());
    }

    /**
     * Must be set before days are built, because the day-building method reads getAllMeals right
     * away.
     */
    public void setMealPlannerSelectionProvider(MealPlanSelectionProvider mealPlannerSelectionProvider) {
        this.mealPlannerSelectionProvider = mealPlannerSelectionProvider;
    }

    /**
     * Draws the one-letter weekday header starting with Monday, then raises C so the day rows
     * begin below it.
     */
    @Override
    protected void b(Canvas canvas) {

        Calendar cal = DateUtils.getDefaultCalendar();
        // Computes the calendar fields before the weekday is changed
        cal.get(Calendar.DAY_OF_WEEK);
        // Monday is fixed as the first column, whatever the locale's first day of the week,
        // matching the Monday-start row backgrounds.
        int LOCALE_FIRST_DOW = Calendar.MONDAY;
        cal.set(Calendar.DAY_OF_WEEK, LOCALE_FIRST_DOW);


        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getContext().getResources().getColor(com.selrobex.android.R.color.weekday_text_color));
        textPaint.setTextSize(getResources().getDimensionPixelSize(com.selrobex.android.R.dimen.calendar_weekday_font_size));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        for (int i = 0; i < 7; i++) {
            // The header uses only the first character of each formatted weekday name.
            String weekDayHeaderText = String.valueOf(getEEEEEDateFormat().format(cal.getTime()).charAt(0));
            cal.add(Calendar.DAY_OF_WEEK, 1);

            final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            final float fontHeight = fontMetrics.bottom - fontMetrics.top;
            final String dateText = String.valueOf(weekDayHeaderText.charAt(0));

            final float textWidth = textPaint.measureText(dateText);

            final float availableWidth = getWidth() - 2 * getHorizontalMargin();

            // Same centring formula as the day labels, but without row padding.
            final float cellCenterY = C * z + z - (z - fontHeight)
                    / 2 - fontMetrics.bottom;

            final float padding = getHorizontalMargin();

            final float cellWidth = availableWidth / 7;
            final float cellCenterX = padding + i * cellWidth + cellWidth / 2;

            final float textLeft = cellCenterX - textWidth / 2;

            f.setColor(l);
            canvas.drawText(weekDayHeaderText, textLeft, cellCenterY,
                    textPaint);
        }
        C++;
    }

    /**
     * Text size for days that use their style's text paint; until this is set, that size is 0.
     */
    public void setDaysFontSize(float daysFontSize) {
        this.daysFontSize = daysFontSize;
    }
}
