package com.selrobex.android.features.feature_copy_foods.ui.customviews

import android.content.Context
import app.copyfoods.calendar.CopyFoodMonthPagerAdapter
import com.test.tudou.library.monthswitchpager.view.BaseMonthSwitchView
import monthcalendar.BaseMonthAdapter

/**
 * The copy-foods calendar: month pages of [CopyFoodMonthDayView] whose chosen days
 * [concreteAdapter] keeps; each tap on a day toggles it and is passed on to the day click listener.
 */
class CopyFoodMonthSwitchView(context: Context) : BaseMonthSwitchView(context) {

    /** The adapter, which holds the chosen days. */
    val concreteAdapter: CopyFoodMonthPagerAdapter?
        get() = adapter as? CopyFoodMonthPagerAdapter

    override fun createAdapter(context: Context): BaseMonthAdapter = CopyFoodMonthPagerAdapter(context, this)
}
