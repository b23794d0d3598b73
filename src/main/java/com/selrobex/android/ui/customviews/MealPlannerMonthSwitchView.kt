package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import com.selrobex.android.adapter.MealPlannerMonthViewAdapter
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.test.tudou.library.monthswitchpager.view.MonthWeekSwitchView
import om.a_2

class MealPlannerMonthSwitchView(
    context: Context,
    attrs: AttributeSet?,
    takenDurations: MutableList<MealPlanDuration>,
    selectedDurations: MutableList<MealPlanDuration>?,
    mealPlanOverview: MealPlanOverview,
    mealPlanDurationManager: MealPlannerMonthViewAdapter.MealPlanDurationManager?
) : MonthWeekSwitchView(context, attrs) {
    /**
     * These initializers must stay above the init block, since Kotlin runs them in declaration
     * order and super.h would otherwise see unset fields.
     */
    private var takenDurations: MutableList<MealPlanDuration> = takenDurations
    private var selectedDurations: MutableList<MealPlanDuration>? = selectedDurations

    private val mealPlanOverview: MealPlanOverview = mealPlanOverview
    private val mealPlanDurationManager: MealPlannerMonthViewAdapter.MealPlanDurationManager? = mealPlanDurationManager

    init {
        // The parent's initialization runs only now, once the fields used by the adapter are set
        super.h(context, attrs, 0)
    }

    /**
     * Assumes e holds the adapter built by g; any other type makes this cast throw
     * ClassCastException.
     */
    private val monthsAdapter: MealPlannerMonthViewAdapter
        get() = e as MealPlannerMonthViewAdapter

    /**
     * Assigns the same takenDurations list, not a copy; a null selection or manager just skips its
     * setter.
     */
    override fun g(context: Context): a_2 {
        return MealPlannerMonthViewAdapter(context, this).apply {
            appTakenDurations = takenDurations
            selectedDurations?.let { setSelectedDurations(it) }
            setMealPlanOverview(mealPlanOverview)
            mealPlanDurationManager?.let { setMealPlanDurationManager(it) }
        }
    }

    fun getDurations(): List<*> {
        return monthsAdapter.getDurations()
    }

    // Left empty so the parent constructor does not initialize before this view's fields are assigned
    override fun h(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
    }
}
