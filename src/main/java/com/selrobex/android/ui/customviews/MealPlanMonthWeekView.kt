/*
 * Draws a month as rows of weeks for meal-plan booking and turns taps into week selections or a
 * booking dialog. A MealPlannerSelectionProvider supplies the data. addDays builds the day list
 * and pre-selects weeks where a busy duration starts, and drawWeekTitles writes the weekday
 * letters and advances rowNum. drawDays then walks every day, picks a RowDrawingStyle, draws the
 * row background on Mondays, draws today's circle and draws the number. The provider's selection
 * map and the pastOrTakenDays and busyDays sets are shared between drawing and touch handling, so
 * a tap is only judged correctly after a draw has filled pastOrTakenDays. isDaySelected and
 * isTakenDay throw if no provider has been set.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View

import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.string as StringIds

import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.util.Utils
import com.test.tudou.library.monthswitchpager.view.BaseMonthView
import com.test.tudou.library.monthswitchpager.view.MonthWeekView

import com.selrobex.android.R.dimen as DimenRes

import calendar.CalendarDay
import monthcalendar.CalendarDayUtils

import kotlinx.coroutines.runBlocking

import java.text.ParseException
import java.util.Calendar
import java.util.Date

/**
 * Month calendar whose rows are weeks starting on Monday. rowNum is advanced while drawing, so
 * drawWeekTitles must run before drawDays within one pass.
 */
class MealPlanMonthWeekView(context: Context): MonthWeekView(context) {
    /**
     * Source and sink of plan data. The view reads durations and overviews, and writes both the
     * selection map and confirmed bookings back through it.
     */
    interface MealPlannerSelectionProvider {
        /**
         * Used only to fetch the name shown in the booking dialog. A null result gives an empty
         * label.
         */
        fun getOverview(duration: MealPlanDuration): MealPlanOverview?
        /**
         * Current plan selection
         */
        fun getSelectionMap(): MutableMap<CalendarDay, Boolean>
        /**
         * Confirmation to save selected plan
         */
        fun saveDuration(duration: MealPlanDuration)
        /**
         * Durations counted as taken by isTakenDay. A tapped taken day looks here for the duration
         * that starts on it.
         */
        fun getPlanDurations(): Set<MealPlanDuration>
        /**
         * Read once per addDays call: a duration that starts on a built day pre-selects that day,
         * and every day inside such a duration goes into busyDays.
         */
        fun getBusyDurations(): Set<MealPlanDuration>
    }
    /**
     * Created on first use, so resources are read only if a current-week day that is not future
     * and not outside the month is actually selected or taken.
     */
    private val currentWeekPastDaysPaintLazy = lazy { createWeekPastDaysPaint() }
    private fun getCurrentWeekPastDaysPaint() = currentWeekPastDaysPaintLazy.value
    /**
     * Must be set before the view is drawn or touched, because isDaySelected and isTakenDay
     * dereference it with !!.
     */
    private var mealPlannerSelectionProvider: MealPlannerSelectionProvider? = null
    fun setMealPlannerSelectionProvider(mealPlannerSelectionProvider: MealPlannerSelectionProvider) {
        this.mealPlannerSelectionProvider = mealPlannerSelectionProvider
    }

    /**
     * Text size handed to RowDrawingStyle.fetchTextPaint. It stays 0 until a caller sets it, and
     * the today and current-week paints ignore it.
     */
    var daysFontSize = 0f

    /**
     * Resets the day list before the base view refills it through addDays. getDimension returns
     * pixels as a float and toInt truncates them, so 87.6 becomes 87.
     */
    override fun initDays() {
        days = ArrayList<Any?>()
        dayCellHeight = if(context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            context.resources.getDimension(Dimens.dayCellHeightPortrait).toInt()
        else
            context.resources.getDimension(Dimens.dayCellHeightLandscape).toInt()
        rowSpacing = resources.getDimensionPixelSize(DimenRes.rowSpacing)
    }

    /**
     * Left edge of the first column's circle, widened by 1dp. With length 700, left 10, radius 40
     * and 1dp = 3, the result is 10 + 50 - 40 - 3 = 17.
     */
    private fun calcLeftBound(left: Float, length: Float): Float {
        return left + length / 7f / 2 - getCircleRadius() - UIUtils.dpToPx(context, 1)
    }

    /**
     * Mirror of calcLeftBound for the last column. With right 710, length 700, radius 40 and 1dp =
     * 3, the result is 710 - 50 + 40 + 3 = 703.
     */
    private fun calcRightBound(right: Float, length: Float): Float {
        return right - length / 7f / 2 + getCircleRadius() + UIUtils.dpToPx(context, 1)
    }

    /**
     * weekColumn is 1-based. With length 700 and weekColumn 3, the circle's centre is left + 200 +
     * 50, and this returns that centre minus the radius.
     */
    private fun calcCircleLeft(left: Float, length: Float, selected: monthcalendar.CalendarDay): Float {
        val oneWeek = length / 7f
        return left + (selected.weekColumn - 1) * oneWeek + oneWeek / 2 - getCircleRadius()
    }

    /**
     * Same centre as calcCircleLeft, plus the radius, giving the right edge of that day's circle.
     */
    private fun calcCircleRight(left: Float, length: Float, selected: monthcalendar.CalendarDay): Float {
        val oneWeek = length / 7f
        return left + (selected.weekColumn - 1) * oneWeek + oneWeek / 2 + getCircleRadius()
    }

    /**
     * Paint for current-week days that are selected or taken but neither future nor outside the
     * month. It uses the fixed text dimension rather than daysFontSize.
     */
    private fun createWeekPastDaysPaint(): Paint {
        val result = Paint(Paint.ANTI_ALIAS_FLAG)
        result.color = ContextCompat.getColor(context, ColorIds.textNormal)
        result.textSize = resources.getDimensionPixelSize(Dimens.textSize).toFloat()
        return result
    }

    /**
     * Builds dayCount consecutive days from calendar, which is advanced in place. While building,
     * it pre-selects days on which a busy duration starts and collects days covered by busy
     * durations into busyDays.
     */
    override fun addDays(dayCount: Int, calendar: Calendar, isPrevNextMonth: Boolean, isVisible: Boolean, isFutureEnable: Boolean) {
        // Fetched once per call. If it is null, no pre-selection or busyDays marking happens for
        // these days.
        val busyDurations = mealPlannerSelectionProvider?.getBusyDurations()
        for (i in 0 until dayCount) {
            val day = CalendarDay(calendar)
            day.isOutMonth = isPrevNextMonth
            day.isEnabled = isVisible
            // Lets the base view fill in the day's state (such as future or current week) against
            // a fresh calendar from CalendarDayUtils.
            markDayState(calendar, isFutureEnable, CalendarDayUtils.getCalendar(), day)
            days.add(day)

            // A day can match several durations. Each matching duration that starts on it sets the
            // same map entry, and the set ignores repeated adds.
            busyDurations?.forEach { duration ->
                val selectCanBeDisplayed = canSelectDuration(day, duration)
                if (selectCanBeDisplayed) {
                    // An existing key is left as it is, so a week the user already toggled off
                    // stays off. The cast throws if the provider has become null.
                    val selected = mealPlannerSelectionProvider?.getSelectionMap()?.keys?.contains(day) as Boolean
                    if (!selected)
                        mealPlannerSelectionProvider?.getSelectionMap()?.set(day, true)
                }
                if (isDayInDuration(day, duration)) {
                    busyDays.add(day)
                }
            }
            // roll changes only the day of month. After the month's last day it wraps to day 1 of
            // the same month and leaves month and year untouched.
            calendar.roll(Calendar.DAY_OF_MONTH, 1)
        }
    }

    /**
     * Days drawn as PAST or TAKEN. It is filled by getRowDrawingStyle during drawDays and read by
     * onTouchEvent to decide between the booking dialog and a selection toggle.
     */
    private val pastOrTakenDays = HashSet<CalendarDay>()
    /**
     * Days covered by a busy duration. Taken checks skip these so that busy weeks keep their
     * normal look. It is filled in addDays and cleared on booking confirmation.
     */
    private val busyDays = HashSet<CalendarDay>()

    /**
     * Draws only on today's cell. It picks a paint pair by state, with selected first, then taken
     * but not busy, then available, and draws the fill before the border so the border stays
     * visible.
     */
    override fun drawDayDecoration(canvas: Canvas, day: monthcalendar.CalendarDay, dayPosition: Int, parentWidth: Float) {
        // The cast throws if the base view ever passes a day that is not a calendar.CalendarDay.
        val calendarDay = day as CalendarDay
        todayDay?.let {
            if(it == calendarDay) {
                // drawDays has already advanced rowNum for a Sunday when decorations are drawn.
                // The previous-row variant subtracts one row so the circle lands on the row the
                // number was positioned in.
                val todayInPreviousRow = calendarDay.isInPreviousRow
                if (isDaySelected(calendarDay)) {
                    if(!todayInPreviousRow) {
                        drawCircleInCurrentRow(canvas, dayPosition, parentWidth, currentDayInSelectedWeekCirclePaint)
                        drawCircleInCurrentRow(canvas, dayPosition, parentWidth, currentDayInSelectedWeekBorderPaint)
                    } else {
                        drawCircleInPreviousRow(canvas, dayPosition, parentWidth, currentDayInSelectedWeekCirclePaint)
                        drawCircleInPreviousRow(canvas, dayPosition, parentWidth, currentDayInSelectedWeekBorderPaint)
                    }
                } else if(isTakenDay(calendarDay) && !busyDays.contains(calendarDay)) {
                    if(!todayInPreviousRow) {
                        drawCircleInCurrentRow(canvas, dayPosition, parentWidth, currentDayInTakenWeekCirclePaint)
                        drawCircleInCurrentRow(canvas, dayPosition, parentWidth, currentDayInTakenWeekBorderPaint)
                    } else {
                        drawCircleInPreviousRow(canvas, dayPosition, parentWidth, currentDayInTakenWeekCirclePaint)
                        drawCircleInPreviousRow(canvas, dayPosition, parentWidth, currentDayInTakenWeekBorderPaint)
                    }
                } else {
                    if(!todayInPreviousRow) {
                        drawCircleInCurrentRow(canvas, dayPosition, parentWidth, currentDayInAvailableWeekCirclePaint)
                        drawCircleInCurrentRow(canvas, dayPosition, parentWidth, currentDayInAvailableWeekBorderPaint)
                    } else {
                        drawCircleInPreviousRow(canvas, dayPosition, parentWidth, currentDayInAvailableWeekCirclePaint)
                        drawCircleInPreviousRow(canvas, dayPosition, parentWidth, currentDayInAvailableWeekBorderPaint)
                    }
                }
            }
        }
    }

    /**
     * Circle centre is the middle of column dayPosition and of row rowNum - 1. It uses
     * getLocalRowPaddingV2 rather than the current-row padding.
     */
    protected fun drawCircleInPreviousRow(canvas: Canvas, dayPosition: Int, parentWidth: Float, paint: Paint) {
        val localRowPaddingV2 = getLocalRowPaddingV2()
        canvas.drawCircle(
            horizontalMargin + parentWidth / 7 * dayPosition + parentWidth / 7f / 2f,
            (dayCellHeight * (rowNum - 1) + dayCellHeight / 2 + localRowPaddingV2).toFloat(),
            getCircleRadius(),
            paint
        )
    }

    /**
     * With parentWidth 700, dayPosition 2, margin 10 and cell height 100 at row 3, the centre is x
     * = 10 + 200 + 50 = 260 and y = 300 + 50 + padding.
     */
    protected fun drawCircleInCurrentRow(canvas: Canvas, dayPosition: Int, parentWidth: Float, paint: Paint) {
        val localRowPadding = getLocalRowPadding()
        canvas.drawCircle(
            horizontalMargin + parentWidth / 7 * dayPosition + parentWidth / 7f / 2f,
            (dayCellHeight * rowNum + dayCellHeight / 2 + localRowPadding).toFloat(),
            getCircleRadius(),
            paint
        )
    }

    /**
     * Note the argument order: y comes before x here, while Canvas.drawText takes x before y.
     */
    protected fun drawDayNumber(canvas: Canvas, content: String, y: Float, x: Float, paint: Paint) {
        canvas.drawText(content, x, y, paint)
    }

    /**
     * One dp plus half the cell height by integer division. A cell of 101 px therefore gives 50
     * plus 1dp, which slightly exceeds the cell's half-height.
     */
    private fun getCircleRadius(): Float = (BaseMonthView.dpToPx(context, 1) + dayCellHeight * 2 / 4).toFloat()

    /**
     * Paint factory per row state. Every fetch call allocates fresh paints. The base
     * implementation creates the paint and stores it in the constant's field, and each override
     * then styles that stored paint. Because enum constants are shared, the last fetched paint is
     * visible to every user of that constant.
     */
    enum class RowDrawingStyle {
        // Outlined row in the available colour with normal text.
        AVAILABLE {
            override fun fetchBackgroundPaint(context: Context): Paint {
                super.fetchBackgroundPaint(context)
                val backColor = ContextCompat.getColor(context, ColorIds.availableBackground)
                backgroundPaint?.color = backColor
                backgroundPaint?.style = Paint.Style.STROKE
                backgroundPaint?.strokeWidth = context.resources.getDimensionPixelSize(Dimens.strokeWidth).toFloat()
                return backgroundPaint!!
            }

            override fun fetchTextPaint(context: Context, fontSize: Float): Paint {
                super.fetchTextPaint(context, fontSize)
                val textColor = ContextCompat.getColor(context, ColorIds.textNormal)
                textPaint?.color = textColor
                return textPaint!!
            }
        },
        TAKEN {
            override fun fetchBackgroundPaint(context: Context): Paint {
                super.fetchBackgroundPaint(context)
                val foregroundColor = ContextCompat.getColor(context, ColorIds.takenBackground)
                backgroundPaint?.color = foregroundColor
                backgroundPaint?.style = Paint.Style.FILL
                return backgroundPaint!!
            }

            override fun fetchTextPaint(context: Context, fontSize: Float): Paint {
                super.fetchTextPaint(context, fontSize)
                val textColor = ContextCompat.getColor(context, ColorIds.textSelected)
                textPaint?.color = textColor
                textPaint?.typeface = Typeface.DEFAULT_BOLD
                return textPaint!!
            }
        },
        CURRENT_WEEK {
            override fun fetchBackgroundPaint(context: Context): Paint {
                super.fetchBackgroundPaint(context)
                val backColor = ContextCompat.getColor(context, ColorIds.availableBackground)
                backgroundPaint?.color = backColor
                backgroundPaint?.style = Paint.Style.STROKE
                backgroundPaint?.strokeWidth = context.resources.getDimensionPixelSize(Dimens.strokeWidth).toFloat()

                // Clearing flags drops the ANTI_ALIAS_FLAG set by the base fetchBackgroundPaint.
                backgroundPaint?.flags = 0
                val dashPathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
                backgroundPaint?.pathEffect = dashPathEffect
                return backgroundPaint!!
            }

            override fun fetchTextPaint(context: Context, fontSize: Float): Paint {
                super.fetchTextPaint(context, fontSize)
                val textColor = ContextCompat.getColor(context, ColorIds.textNormal)
                textPaint?.color = textColor
                return textPaint!!
            }
        },
        PAST{
            override fun fetchBackgroundPaint(context: Context): Paint {
                super.fetchBackgroundPaint(context)
                backgroundPaint?.color = Color.BLACK
                return Paint().apply {
                    this.color = Color.TRANSPARENT
                }
            }

            override fun fetchTextPaint(context: Context, fontSize: Float): Paint {
                super.fetchTextPaint(context, fontSize)
                val backColor = ContextCompat.getColor(context, ColorIds.textSecondary)
                textPaint?.color = backColor
                return textPaint!!
            }
        },
        SELECTED {
            override fun fetchBackgroundPaint(context: Context): Paint {
                super.fetchBackgroundPaint(context)
                val foregroundColor = ContextCompat.getColor(context, ColorIds.availableBackground)
                backgroundPaint?.color = foregroundColor
                backgroundPaint?.style = Paint.Style.FILL
                return backgroundPaint!!
            }

            override fun fetchTextPaint(context: Context, fontSize: Float): Paint {
                super.fetchTextPaint(context, fontSize)
                textPaint?.color = ContextCompat.getColor(context, ColorIds.textSelected)
                textPaint?.typeface = Typeface.DEFAULT_BOLD
                return textPaint!!
            }
        },
        AVAILABLE_FUTURE {
            override fun fetchBackgroundPaint(context: Context): Paint {
                super.fetchBackgroundPaint(context)
                val backColor = ContextCompat.getColor(context, ColorIds.availableBackground)
                backgroundPaint?.color = backColor
                backgroundPaint?.style = Paint.Style.STROKE
                backgroundPaint?.strokeWidth = context.resources.getDimensionPixelSize(Dimens.strokeWidth).toFloat()
                return backgroundPaint!!
            }

            override fun fetchTextPaint(context: Context, fontSize: Float): Paint {
                super.fetchTextPaint(context, fontSize)
                val textColor = ContextCompat.getColor(context, ColorIds.textSecondary)
                textPaint?.color = textColor
                return textPaint!!
            }
        },
        CURRENT_WEEK_IN_FUTURE {
            override fun fetchBackgroundPaint(context: Context): Paint {
                super.fetchBackgroundPaint(context)
                val backColor = ContextCompat.getColor(context, ColorIds.availableBackground)
                backgroundPaint?.color = backColor
                backgroundPaint?.style = Paint.Style.STROKE
                backgroundPaint?.strokeWidth = context.resources.getDimensionPixelSize(Dimens.strokeWidth).toFloat()

                backgroundPaint?.flags = 0
                val dashPathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
                backgroundPaint?.pathEffect = dashPathEffect
                return backgroundPaint!!
            }

            override fun fetchTextPaint(context: Context, fontSize: Float): Paint {
                super.fetchTextPaint(context, fontSize)
                val textColor = ContextCompat.getColor(context, ColorIds.textSecondary)
                textPaint?.color = textColor
                return textPaint!!
            }
        },
        AVAILABLE_COVER {
            override fun fetchBackgroundPaint(context: Context): Paint {
                super.fetchBackgroundPaint(context)
                val backColor = ContextCompat.getColor(context, ColorIds.availableBackground)
                backgroundPaint?.color = backColor
                backgroundPaint?.style = Paint.Style.STROKE
                backgroundPaint?.flags = 0
                backgroundPaint?.strokeWidth = context.resources.getDimensionPixelSize(Dimens.strokeWidth).toFloat()
                return backgroundPaint!!
            }

            override fun fetchTextPaint(context: Context, fontSize: Float): Paint {
                super.fetchTextPaint(context, fontSize)
                val textColor = ContextCompat.getColor(context, ColorIds.textNormal)
                textPaint?.color = textColor
                return textPaint!!
            }
        },
        SELECTED_COVER {
            override fun fetchBackgroundPaint(context: Context): Paint {
                super.fetchBackgroundPaint(context)
                val foregroundColor = ContextCompat.getColor(context, ColorIds.selectedCover)
                backgroundPaint?.color = foregroundColor
                backgroundPaint?.style = Paint.Style.FILL
                backgroundPaint?.strokeWidth = context.resources.getDimensionPixelSize(Dimens.strokeWidth).toFloat()
                return backgroundPaint!!
            }

            override fun fetchTextPaint(context: Context, fontSize: Float): Paint {
                super.fetchTextPaint(context, fontSize)
                val textColor = ContextCompat.getColor(context, ColorIds.textNormal)
                textPaint?.color = textColor
                return textPaint!!
            }
        },
        TAKEN_COVER {
            override fun fetchBackgroundPaint(context: Context): Paint {
                super.fetchBackgroundPaint(context)
                val foregroundColor = ContextCompat.getColor(context, ColorIds.takenCover)
                backgroundPaint?.color = foregroundColor
                backgroundPaint?.style = Paint.Style.FILL
                return backgroundPaint!!
            }

            override fun fetchTextPaint(context: Context, fontSize: Float): Paint {
                super.fetchTextPaint(context, fontSize)
                val textColor = ContextCompat.getColor(context, ColorIds.textNormal)
                textPaint?.color = textColor
                return textPaint!!
            }
        };

        internal var backgroundPaint: Paint? = null
        // Every override calls this first and then styles the stored paint, so the paint is always
        // non-null when returned.
        internal open fun fetchBackgroundPaint(context: Context): Paint {
            backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            return backgroundPaint!!
        }

        internal var textPaint: Paint? = null
        // Same pattern as fetchBackgroundPaint. Overrides add colour and sometimes a bold typeface
        // on top of the size.
        internal open fun fetchTextPaint(context: Context, fontSize: Float): Paint {
            textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.textSize = fontSize
            }
            return textPaint!!
        }
    }

    /**
     * Branch order decides the style. A past day outside the current week is always PAST, and an
     * isDayInMonthBeforeWeek day is resolved before the selected and taken checks that follow. The
     * PAST and TAKEN results also record the day in pastOrTakenDays for tap handling.
     */
    private fun getRowDrawingStyle(day: CalendarDay): RowDrawingStyle {
        when {
            !day.isFuture && !day.isCurrentWeek -> {
                pastOrTakenDays.add(day)
                return RowDrawingStyle.PAST
            }
            // Covers days from the 1st of the current month through the coming Sunday. Within that
            // span, only current-week days can be TAKEN or CURRENT_WEEK; anything else falls to
            // PAST.
            isDayInMonthBeforeWeek(day) -> {
                return if(isDaySelected(day)) {
                    RowDrawingStyle.SELECTED
                } else if (isTakenDay(day) && !busyDays.contains(day) && day.isCurrentWeek) {
                    pastOrTakenDays.add(day)
                    RowDrawingStyle.TAKEN
                } else if(!day.isOutMonth && day.isCurrentWeek) {
                    RowDrawingStyle.CURRENT_WEEK
                } else if(day.isOutMonth && day.isCurrentWeek) {
                    RowDrawingStyle.CURRENT_WEEK_IN_FUTURE
                } else {
                    pastOrTakenDays.add(day)
                    RowDrawingStyle.PAST
                }
            }
            // A future selected day beats a taken one, so a selected week shows as selected even
            // if it overlaps a plan duration.
            day.isFuture && isDaySelected(day) -> {
                return RowDrawingStyle.SELECTED
            }
            // A busy day is never drawn as TAKEN, so it falls through to the outside-the-month or
            // available styles.
            isTakenDay(day) && !busyDays.contains(day) -> {
                pastOrTakenDays.add(day)
                return RowDrawingStyle.TAKEN
            }
            day.isOutMonth && day.isFuture -> {
                return RowDrawingStyle.AVAILABLE_FUTURE
            }
            day.isOutMonth && day.isCurrentWeek -> {
                return if(isDaySelected(day)) {
                    RowDrawingStyle.SELECTED
                } else {
                    RowDrawingStyle.CURRENT_WEEK_IN_FUTURE
                }
            }
            else -> {
                return RowDrawingStyle.AVAILABLE
            }
        }
    }

    /**
     * Returns the coming Sunday at the current time of day, or today if today is Sunday. On a
     * Wednesday, DAY_OF_WEEK is 4, so daysToAdd is 1 - 4 = -3, then 8 - 4 = 4, and four days are
     * added.
     */
    private fun getWeekStartDate(): Date {
        val calendar = Utils.instance.getTodayCalendar()
        val currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        var daysToAdd = 1 - currentDayOfWeek
        if (daysToAdd < 0) {
            daysToAdd = 8 - currentDayOfWeek
        }
        calendar.add(Calendar.DAY_OF_YEAR, daysToAdd)
        return calendar.time
    }

    /**
     * Falls back to an empty string when there is no provider, no overview or no name.
     */
    private fun getDurationLabel(busyPlanDuration: MealPlanDuration): String {
        return mealPlannerSelectionProvider?.getOverview(busyPlanDuration)?.getName().orEmpty()
    }

    /**
     * True when the day lies between the 1st of today's month and getWeekStartDate, both ends
     * inclusive. All three dates go through a format-and-parse round trip with yyyyMMDDDateFormat
     * before being compared.
     */
    private fun isDayInMonthBeforeWeek(day: CalendarDay): Boolean {
        val sdf = yyyyMMDDDateFormat
        var date: Date? = null
        var currentDay: Date? = null
        try {
            val calendar = Utils.instance.getTodayCalendar()
            calendar.set(Calendar.DATE, 1);
            currentDay = sdf.parse(sdf.format(calendar.time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        var weekDay: Date? = null
        try {
            weekDay = sdf.parse(sdf.format(getWeekStartDate()))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        try {
            date = sdf.parse(sdf.format(Date(day.millis)))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // A day whose parse failed is treated as outside the range.
        return if (date != null && (date.after(currentDay) || date == currentDay)) {
            (date.before(weekDay) || date == weekDay)
        } else false
    }


    /**
     * Inclusive on both ends, so a day at exactly the end millis still counts.
     */
    private fun isBetweenMillis(startDateInMillis: Long, endDateInMillis: Long, askedDateInMillis: Long): Boolean {
        return askedDateInMillis in startDateInMillis..endDateInMillis
    }

    /**
     * Today's cell and current-week days that are selected or taken get fixed paints. Every other
     * day uses the style's paint sized by daysFontSize.
     */
    protected fun getDayTextPaint(day: CalendarDay, style: RowDrawingStyle): Paint {
        // For today, taken but not busy comes first. Then an unselected day picks its paint by
        // whether it lies outside the month, and a selected today uses paintSelectText.
        if(todayDay == day) {
            return if(isTakenDay(day) && !busyDays.contains(day))
                currentDayInTakenWeekCircleTextPaint
            else if (!isDaySelected(day) && !day.isOutMonth)
                paintWeekendText
            else if(!isDaySelected(day) && day.isOutMonth)
                paintTextSelected
            else
                paintSelectText
        } else {
            // Within a selected or taken current week, future days, days outside the month and the
            // remaining days each get their own paint.
            return if(day.isCurrentWeek && isDaySelected(day)) {
                if(day.isFuture)
                    currentWeekSelectedDayTextPaint
                else if(day.isOutMonth)
                    prevNextMonthDayTextPaint
                else
                    getCurrentWeekPastDaysPaint()
            } else if(day.isCurrentWeek && isTakenDay(day) && !busyDays.contains(day)) {
                if(day.isFuture)
                    currentDayInTakenWeekCircleTextPaint
                else if(day.isOutMonth)
                    prevNextMonthDayTextPaint
                else
                    getCurrentWeekPastDaysPaint()
            } else {
                style.fetchTextPaint(context, daysFontSize)
            }
        }
    }

    /**
     * Left empty. Day numbers are drawn by drawDays through drawDayNumber instead.
     */
    override fun drawDayText(canvas: Canvas, dayToDraw: monthcalendar.CalendarDay, text: String, y: Float, startX: Float) {
    }

    /**
     * Draws every day in list order and advances rowNum after each Sunday. Each Monday paints the
     * row background before its own number, so that number sits on top of the row.
     */
    override fun drawDays(canvas: Canvas) {
        val days = days
        val size = days.size
        val width = width
        for (i in 0 until size) {
            val day = days[i] as CalendarDay
            // Copies a calendar from Utils and sets it to the day's millis, so the day of week is
            // read without touching the shared list entry.
            val calendar = Utils.instance.getTodayCalendar().apply {
                this.timeInMillis = day.millis
            }
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            val column = toColumnIndex(dayOfWeek)
            val drawingStyle = getRowDrawingStyle(day)
            // getRowDrawingStyle runs for every day, which refills pastOrTakenDays on each draw.
            val textPaint = getDayTextPaint(day, drawingStyle)

            val dayString = Integer.toString(day.day)
            val metrics = textPaint.fontMetrics
            val textHeight = metrics.bottom - metrics.top
            val textWidth = textPaint.measureText(dayString)
            // Baseline that centres the text vertically. With cell height 100, rowNum 2, text
            // height 40, bottom 8 and no padding, the baseline is 200 + 100 - 30 - 8 = 262.
            val startY = rowNum * dayCellHeight.toFloat() + dayCellHeight - (dayCellHeight -
                    textHeight) / 2 - metrics.bottom + getLocalRowPadding()
            // Centres the text in its column. With width 720, margin 10, column 2 and text width
            // 20, the start is 10 + 200 + 50 - 10 = 250.
            val startX = horizontalMargin.toFloat() + (width - 2 * horizontalMargin.toFloat()) / 7 *
                    column + (width - 2 * horizontalMargin.toFloat()) / 7f / 2f - textWidth / 2
            // startY was already computed from the old rowNum, so a Sunday stays on its week's
            // row, and the next day starts the following row.
            if(dayOfWeek == Calendar.SUNDAY){
                rowNum++
            }

            if(dayOfWeek == Calendar.MONDAY) {
                // Draw the row background
                drawRowBackground(canvas, day, (width - 2 * horizontalMargin.toFloat()), drawingStyle, this.todayDay, context)
            }
            // Runs after the Sunday increment, which is why drawDayDecoration offers a
            // previous-row variant.
            drawDayDecoration(canvas, day, column, (width - 2 * horizontalMargin.toFloat()))

            drawDayNumber(canvas, dayString, startY, startX, textPaint)
        }
    }

    /**
     * Writes one letter per column from Monday to Sunday, then advances rowNum so the days start
     * on the next row.
     */
    override fun drawWeekTitles(canvas: Canvas) {
        val calendar = CalendarDayUtils.getCalendar()
        // forces the calendar fields to be computed before the day of week is set
        calendar.get(Calendar.DAY_OF_WEEK)
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = ContextCompat.getColor(context, ColorIds.textSecondary)
        paint.textSize = resources.getDimensionPixelSize(Dimens.textSize).toFloat()
        paint.typeface = Typeface.DEFAULT_BOLD
        for (i in 0 until 7) {
            // Takes the first character of the formatted weekday name, then moves the calendar one
            // day forward for the next column.
            val dayLetter = getEEEEEDateFormat().format(calendar.time)[0].toString()
            calendar.add(Calendar.DAY_OF_WEEK, 1)
            val metrics = paint.fontMetrics
            val textHeight = metrics.bottom - metrics.top
            val textWidth = paint.measureText(dayLetter[0].toString())
            val drawWidth = width - horizontalMargin.toFloat() * 2
            val startY = rowNum * dayCellHeight.toFloat() + dayCellHeight - (dayCellHeight -
                    textHeight) / 2 - metrics.bottom
            val startX = horizontalMargin.toFloat() + drawWidth / 7 * i + drawWidth / 7f / 2f - textWidth / 2
            weekTitlePaint.color = colorWeekdayText
            canvas.drawText(dayLetter, startX, startY, paint)
        }
        rowNum++
    }

    /**
     * Draws the rounded background for one week row. In the current week it also layers today's
     * outline and a selected or taken fill from the row's start up to today's circle.
     */
    protected fun drawRowBackground(canvas: Canvas, day: CalendarDay, parentViewWidth: Float, drawingStyle: RowDrawingStyle, todayDay: monthcalendar.CalendarDay, context: Context) {
        if(drawingStyle.fetchBackgroundPaint(this.context) == null)
            return
        // The row spans exactly one cell height. Its corner radius is half that height, which
        // turns the ends into semicircles.
        val rowTop = rowNum * dayCellHeight.toFloat() + getLocalRowPadding()
        val rowBottom = rowTop  + dayCellHeight
        val rowLeft = horizontalMargin.toFloat()
        val rowRight = rowLeft + parentViewWidth
        val cornerRadius = (dayCellHeight / 2).toFloat()

        this.context?.let { viewContext ->
            if (day.isCurrentWeek && RowDrawingStyle.TAKEN == drawingStyle) {
                val arcRect = RectF(
                    calcCircleLeft(rowLeft, rowRight - rowLeft, todayDay),
                    rowTop,
                    calcRightBound(rowRight, rowRight - rowLeft),
                    rowBottom
                )
                canvas.drawRoundRect(arcRect, cornerRadius, cornerRadius, drawingStyle.fetchBackgroundPaint(viewContext))

            } else {
                val arcRect = RectF(
                    calcLeftBound(rowLeft, rowRight - rowLeft),
                    rowTop,
                    calcRightBound(rowRight, rowRight - rowLeft),
                    rowBottom
                )
                canvas.drawRoundRect(arcRect, cornerRadius, cornerRadius, drawingStyle.fetchBackgroundPaint(viewContext))
            }

            // The overlays below only apply when today sits in this row.
            if (!day.isCurrentWeek || todayDay.isInPreviousRow) {
                return
            }

            // A taken day that is not busy gets no outline here, because the taken fill below
            // covers it.
            if (!isTakenDay(day) || busyDays.contains(day)) {
                val todayCircleRect = RectF(
                    calcCircleLeft(rowLeft, rowRight - rowLeft, todayDay),
                    rowTop,
                    calcCircleRight(rowLeft, rowRight - rowLeft, todayDay),
                    rowBottom
                )
                canvas.drawRoundRect(
                    todayCircleRect, cornerRadius,
                    cornerRadius,
                    RowDrawingStyle.AVAILABLE_COVER.fetchBackgroundPaint(context)
                )
            }

            // For a selected week, the fill runs 1dp further left than the row background and ends
            // at today's circle. It is skipped when today is a week edge.
            if (isDaySelected(day) && !todayDay.isWeekEdge) {
                val currentSelectdDayCircle = RectF(
                    calcLeftBound(rowLeft, rowRight - rowLeft)
                            - UIUtils.dpToPx(context, 1),
                    rowTop,
                    calcCircleRight(rowLeft, rowRight - rowLeft, todayDay),
                    rowBottom
                )
                canvas.drawRoundRect(
                    currentSelectdDayCircle,
                    cornerRadius,
                    cornerRadius,
                    RowDrawingStyle.SELECTED_COVER.fetchBackgroundPaint(context)
                )
            } else if (todayDay.isWeekEdge && isTakenDay(day)) {
                val takenDaysCircles = RectF(
                    calcLeftBound(rowLeft, rowRight - rowLeft),
                    rowTop,
                    calcCircleRight(rowLeft, rowRight - rowLeft, todayDay),
                    rowBottom
                )
                canvas.drawRoundRect(
                    takenDaysCircles, cornerRadius,
                    cornerRadius,
                    RowDrawingStyle.TAKEN_COVER.fetchBackgroundPaint(context)
                )
            } else if (isTakenDay(day) && !busyDays.contains(day)) {
                val takenDaysCircles = RectF(
                    calcLeftBound(rowLeft, rowRight - rowLeft),
                    rowTop,
                    calcCircleRight(rowLeft, rowRight - rowLeft, todayDay),
                    rowBottom
                )
                canvas.drawRoundRect(
                    takenDaysCircles, cornerRadius,
                    cornerRadius,
                    RowDrawingStyle.TAKEN_COVER.fetchBackgroundPaint(context)
                )
            }
        }
    }

    /**
     * True when any true entry's week, meaning its key plus six days with both ends inclusive,
     * contains the day. It throws if no provider is set.
     */
    private fun isDaySelected(day: CalendarDay): Boolean {
        val select = mealPlannerSelectionProvider?.getSelectionMap()?.entries
        return select!!
            .filter { isEntrySelected(it) }.any { isDayInEntryWeek(day, it) }
    }

    private fun isEntrySelected(entry: Map.Entry<CalendarDay, Boolean>) = entry.value

    /**
     * Calendar.add keeps the wall-clock time across daylight-saving changes. An entry at Monday
     * 00:00 therefore covers through the next Sunday 00:00, so any later time on that Sunday falls
     * outside.
     */
    private fun isDayInEntryWeek(day: CalendarDay, entry: Map.Entry<CalendarDay, Boolean>): Boolean {
        val calendar = Utils.instance.getTodayCalendar().apply {
            this.time = Date(entry.key.millis)
        }
        calendar.add(Calendar.DATE, 6)
        return isBetweenMillis(
            entry.key.millis,
            calendar.time.time,
            day.millis
        )
    }

    /**
     * Counts a day as taken when any plan duration contains it. It throws if no provider is set.
     */
    private fun isTakenDay(day: CalendarDay): Boolean {
        val busyPlans = mealPlannerSelectionProvider?.getPlanDurations()
        return busyPlans!!.any { isDayInDuration(day, it) }
    }

    private fun isDayInDuration(day: CalendarDay, duration: MealPlanDuration): Boolean {
        return duration.containsDay(day)
    }

    private fun canSelectDuration(day: CalendarDay, duration: MealPlanDuration): Boolean {
        return duration.startsOn(day)
    }

    /**
     * Returns true for every event. Consuming ACTION_DOWN is what makes Android deliver the later
     * ACTION_UP that this handler acts on.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val day = findDayAt(event.x, event.y) as CalendarDay?
            // The location has a available day, so calling the listener.
            if (day != null) {
                // A past or taken day never toggles selection. Only future or current-week days
                // open the booking dialog, and only when a plan duration starts on that exact day.
                if(day in pastOrTakenDays) {
                    if(day.isFuture || day.isCurrentWeek) {
                        val busyPlanDuration = mealPlannerSelectionProvider
                            ?.getPlanDurations()!!
                            .firstOrNull { canSelectDuration(day, it) }
                        if (busyPlanDuration != null) {
                            context.let { ctx ->
                                var durationString = ""
                                // Blocks the touch handler until formatRange returns, so the range
                                // text is ready before the dialog is built.
                                runBlocking {
                                    durationString = busyPlanDuration.formatRange(ctx)
                                }
                                // The message template receives the plan's name first and the
                                // formatted range second.
                                val displayedMessage = String.format(
                                    ctx.getString(StringIds.bookingMessage),
                                    getDurationLabel(busyPlanDuration), durationString
                                )
                                MaterialDialog.Builder(ctx)
                                    .title(ctx.getString(StringIds.bookingTitle))
                                    .content(displayedMessage)
                                    .positiveText(ctx.getString(StringIds.bookingConfirm))
                                    .negativeText(ctx.getString(StringIds.bookingCancel))
                                    .positiveColor(ContextCompat.getColor(ctx, ColorIds.dialogPositive))
                                    .onPositive { dialog, which ->
                                        onConfirmBooking(day, busyPlanDuration, dialog, which)
                                    }
                                    .onNegative { dialog, which ->
                                        onDialogCancel(dialog, which)
                                    }
                                    .show()
                            }
                        }
                    }
                } else {
                    // A tap toggles the flag of the tapped day's week, kept under its row's Monday (as the
                    // weeks the server keeps start): a week that is not a key becomes true, and an
                    // existing entry is flipped. The casts require the provider to be set.
                    val week = CalendarDay(day.calendar.apply { add(Calendar.DATE, 1 - day.weekColumn) })
                    // The Monday key is computed from the tapped day's own calendar copy. For a
                    // tap on weekColumn 3, the key is two days earlier.
                    val isSelected = mealPlannerSelectionProvider?.getSelectionMap()?.containsKey(week) as Boolean
                    val toSelect = if(isSelected)
                        !((mealPlannerSelectionProvider as MealPlannerSelectionProvider).getSelectionMap()[week] as Boolean)
                    else
                        true
                    (mealPlannerSelectionProvider as MealPlannerSelectionProvider).getSelectionMap()[week] = toSelect
                    // The listener is notified after the map changes, so a redraw it triggers sees
                    // the new selection.
                    dayClickListener.onDayClick(day)
                }
            }
        }
        return true
    }

    /**
     * Closes the dialog without touching any selection or booking.
     */
    private fun onDialogCancel(dialog: MaterialDialog, which: DialogAction) {
        dialog.cancel()
    }


    /**
     * Clears both sets so they no longer hold stale days. pastOrTakenDays is rebuilt on the next
     * draw, but busyDays is refilled only when addDays runs again.
     */
    private fun onConfirmBooking(day: CalendarDay, busyPlanDuration: MealPlanDuration, dialog: MaterialDialog, which: DialogAction) {
        pastOrTakenDays.clear()
        busyDays.clear()
        // Marks the tapped day itself as a selection key, and it must be set before saveDuration
        // and the click listener see the map.
        mealPlannerSelectionProvider?.getSelectionMap()?.set(day, true)
        mealPlannerSelectionProvider?.saveDuration(busyPlanDuration)
        dayClickListener.onDayClick(day)
    }

    /**
     * Takes the full offered width and ignores the height spec. With rowSpacing 8, cell height 100
     * and columnCount 6, the height is 8 × 6 + 100 × 6 = 648.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, rowSpacing * columnCount + dayCellHeight * columnCount)
    }
}
