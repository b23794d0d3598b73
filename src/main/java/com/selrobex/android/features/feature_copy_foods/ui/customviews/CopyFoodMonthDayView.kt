package com.selrobex.android.features.feature_copy_foods.ui.customviews

import android.content.Context
import android.graphics.Canvas
import com.test.tudou.library.monthswitchpager.view.MonthDayView
import monthcalendar.CalendarDay

/**
 * One month of the copy-foods calendar. Several days can be chosen: every day the adapter holds
 * (through [CopyFoodsItemsProvider]) is filled, and today is ringed. Days after today can be picked.
 */
class CopyFoodMonthDayView(context: Context) : MonthDayView(context, true) {
    private var copyFoodDateManager: CopyFoodsItemsProvider? = null

    fun setCopyFoodDateManager(dateManager: CopyFoodsItemsProvider) {
        copyFoodDateManager = dateManager
    }

    private fun isChosen(calendarDay: CalendarDay): Boolean =
        copyFoodDateManager?.items?.contains(calendarDay) == true

    override fun drawDayDecoration(canvas: Canvas, calendarDay: CalendarDay, dayOfWeek: Int, textAreaWidth: Float) {
        if (!calendarDay.isEnabled) {
            return
        }
        if (isChosen(calendarDay)) {
            drawTodayCircle(canvas, dayOfWeek, textAreaWidth, paintSelectFill)
        } else if (calendarDay == todayDay) {
            drawTodayCircle(canvas, dayOfWeek, textAreaWidth, paintTodayStroke)
        }
    }
}
