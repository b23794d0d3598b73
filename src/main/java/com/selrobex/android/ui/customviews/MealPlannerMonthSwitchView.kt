package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import com.selrobex.android.adapter.MealPlanMonthAdapter
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.test.tudou.library.monthswitchpager.view.MonthWeekSwitchView
import monthcalendar.BaseMonthAdapter

class MealPlannerMonthSwitchView(
    context: Context,
    attrs: AttributeSet?,
    takenDurations: List<MealPlanDuration>,
    selectedDurations: List<MealPlanDuration>?,
    mealPlanOverview: MealPlanOverview,
    mealPlanDurationManager: MealPlanMonthAdapter.MealPlanDurationManager?
) : MonthWeekSwitchView(context, attrs) {
    /**
     * These initializers must stay above the init block, since Kotlin runs them in declaration
     * order and super.h would otherwise see unset fields.
     */
    private var takenDurations: List<MealPlanDuration> = takenDurations
    private var selectedDurations: List<MealPlanDuration>? = selectedDurations

    private val mealPlanOverview: MealPlanOverview = mealPlanOverview
    private val mealPlanDurationManager: MealPlanMonthAdapter.MealPlanDurationManager? = mealPlanDurationManager

    init {
        // The parent's initialization runs only now, once the fields used by the adapter are set
        super.initView(context, attrs, 0)
    }

    /**
     * Assumes adapter holds the adapter built by createAdapter; any other type makes this cast throw
     * ClassCastException.
     */
    private val monthsAdapter: MealPlanMonthAdapter
        get() = adapter as MealPlanMonthAdapter

    /**
     * Adds takenDurations to the adapter's extra durations; a null selection or manager just skips its
     * setter.
     */
    override fun createAdapter(context: Context): BaseMonthAdapter {
        return MealPlanMonthAdapter(context, this).apply {
            addExtraDurations(takenDurations)
            selectedDurations?.let { setSelectedDurations(it) }
            setOverview(mealPlanOverview)
            mealPlanDurationManager?.let { setOnMealPlanSelectedListener(it) }
        }
    }

    fun getDurations(): List<MealPlanDuration> {
        return monthsAdapter.getSelectedDurationList()
    }

    // Left empty so the parent constructor does not initialize before this view's fields are assigned
    override fun initView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
    }
}
