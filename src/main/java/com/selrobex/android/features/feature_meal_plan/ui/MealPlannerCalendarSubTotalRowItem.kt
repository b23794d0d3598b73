/*
 * Shows one sub-total row of a meal planner calendar in a FlexibleAdapter list, with one nutrient
 * total in each of seven day cells. The item holds the current meal plan and journal column, and
 * each bind passes both to its view holder. The holder walks its seven text views starting at
 * startIndex, passes each index through normalizeDayOfWeek, picks the non-empty day at that
 * position and writes the formatted value from a coroutine. Calling bindMealPlan on the item only
 * swaps the stored plan; the cells change on the next bind.
 */
package com.selrobex.android.features.feature_meal_plan.ui

import android.view.View
import android.widget.TextView
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.MealPlanDay
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.util.Utils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import java8.util.stream.StreamSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.layout as LayoutIds

class MealPlannerCalendarSubTotalRowItem(
    private var mealPlan: MealPlan?,
    private val startIndex: Int,
    var journalColumn: JournalColumn?,
    private val coroutineScope: CoroutineScope
) : AbstractFlexibleItem<MealPlannerCalendarSubTotalRowItem.CalendarSubTotalRowViewHolder>() {

    companion object {
        private const val TAG = "MealPlannerCalendarTitleRowItem"
    }

    /**
     * Every instance has the same constant, so equals and hashCode treat any two sub-total row
     * items as equal.
     */
    val stableId: Int = -2

    override fun getLayoutRes(): Int = LayoutIds.meal_planner_calendar_sub_total_row

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): CalendarSubTotalRowViewHolder =
        CalendarSubTotalRowViewHolder(view, adapter, startIndex, coroutineScope)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: CalendarSubTotalRowViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        bindCells(adapter, holder, position, payloads)
    }

    /**
     * When no plan is set, nothing is bound and the cells keep their previous text; the adapter,
     * index and payloads are not read.
     */
    fun bindCells(adapter: FlexibleAdapter<IFlexible<*>>, holder: CalendarSubTotalRowViewHolder, i: Int, payloads: List<Any>) {
        val plan = mealPlan
        plan?.let {
            holder.bindMealPlan(it, journalColumn)
        }
    }

    /**
     * Only stores the plan, so the views stay as they are until this item is bound again.
     */
    fun bindMealPlan(plan: MealPlan) {
        mealPlan = plan
    }

    override fun equals(other: Any?): Boolean {
        return if (other is MealPlannerCalendarSubTotalRowItem) {
            stableId == other.stableId
        } else false
    }

    override fun hashCode() = stableId

    class CalendarSubTotalRowViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>,
        private val startIndex: Int,
        private val coroutineScope: CoroutineScope
    ) :
        BaseMealPlannerViewHolder(view, adapter) {

        private var firstTextView: TextView? = view.findViewById(IdResources.firstDaySubTotal)
        private var secondTextView: TextView? = view.findViewById(IdResources.secondDaySubTotal)
        private var thirdTextView: TextView? = view.findViewById(IdResources.thirdDaySubTotal)
        private var fourthTextView: TextView? = view.findViewById(IdResources.fourthDaySubTotal)
        private var fifthTextView: TextView? = view.findViewById(IdResources.fifthDaySubTotal)
        private var sixthTextView: TextView? = view.findViewById(IdResources.sixthDaySubTotal)
        private var seventhTextView: TextView? = view.findViewById(IdResources.seventhDaySubTotal)

        /**
         * Cells take consecutive indices from left to right, so with startIndex 3 they get 3 to 9
         * before normalizing. A null column leaves every cell untouched. A missing text view does
         * not use up an index, so the cells after it shift one index lower.
         */
        fun bindMealPlan(mealPlan: MealPlan, column: JournalColumn?) {
            val days = mealPlan.getNonEmptyDays().orEmpty()
            var i = startIndex
            column?.let {
                firstTextView?.let {
                    updateCellText(days, it, i++, column)
                }
                secondTextView?.let {
                    updateCellText(days, it, i++, column)
                }
                thirdTextView?.let {
                    updateCellText(days, it, i++, column)
                }
                fourthTextView?.let {
                    updateCellText(days, it, i++, column)
                }
                fifthTextView?.let {
                    updateCellText(days, it, i++, column)
                }
                sixthTextView?.let {
                    updateCellText(days, it, i++, column)
                }
                seventhTextView?.let {
                    // The last cell reads i without incrementing it, because no cell comes after
                    // it.
                    updateCellText(days, it, i, column)
                }
            }
        }

        private fun updateCellText(
            days: List<MealPlanDay>,
            textView: TextView,
            i: Int,
            column: JournalColumn
        ) {
            // The normalized value is compared with each day's position to find the matching day.
            val columnIndex = Utils.instance.normalizeDayOfWeek(i)
            val context = contentView.context
            // A day without an entry for this column falls back to empty totals
            val day = StreamSupport.stream(days).filter {
                it.hasColumnIndex(columnIndex)
            }.findFirst().orElse(MealPlanDay())
            val nutrition = day.totals
            // The value is formatted and written inside a coroutine launched on coroutineScope, so
            // the text may appear after this method returns.
            coroutineScope.launch {
                val value = formatNutrientValue(context, column.getMealPlannerNutrientValue(nutrition))
                textView.text = value
            }
        }

        /**
         * A day matches only when its position equals the normalized index exactly.
         */
        private fun MealPlanDay.hasColumnIndex(columnIndex: Int): Boolean =
            position == columnIndex
    }
}
