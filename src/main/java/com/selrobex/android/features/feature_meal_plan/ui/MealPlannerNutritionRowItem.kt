/*
 * Shows a meal plan's summed nutrients as one collapsible row in a FlexibleAdapter list, with a
 * total and a daily value for each nutrient plus a bar chart. The item holds the plan, an expanded
 * flag and a height, and bindViewHolder passes them to NutritionRowViewHolder.bind, which picks
 * either an empty state or the nutrient grid. The shared expansion state lives on
 * MealPlannerCalendarAdapter: toggleExpanded writes it, and bind reads it back for the toggle
 * label and arrow. Text formatting and chart building run in coroutines launched on the scope the
 * item was given, so they can finish after bind returns.
 */
package com.selrobex.android.features.feature_meal_plan.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds

import com.selrobex.android.cores.core_common_components.FSImageView
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntryDisplayable
import com.selrobex.android.cores.core_entity.domain.AbstractJournalEntry
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.NutritionTotals
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.features.feature_meal_plan.adapter.MealPlannerCalendarAdapter
import com.selrobex.android.ui.MealPlannerIndexBarChartGenerator
import com.selrobex.android.util.Utils

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The list item for the nutrition row. mealPlan can be replaced after construction, and
 * coroutineScope is handed to every view holder this item creates.
 */
class MealPlannerNutritionRowItem(
    private var mealPlan: MealPlan?,
    var isExpanded: Boolean,
    var selectedDayHeight: Int,
    private val coroutineScope: CoroutineScope
) : AbstractFlexibleItem<MealPlannerNutritionRowItem.NutritionRowViewHolder>() {

    // Same value for every instance, so all nutrition rows compare as equal
    private val viewType = -7

    override fun getLayoutRes(): Int = LayoutIds.meal_planner_nutrition_row

    /**
     * Each holder gets the item's coroutineScope, and all of its text and chart work is launched
     * there.
     */
    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): NutritionRowViewHolder = NutritionRowViewHolder(view, adapter, coroutineScope)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: NutritionRowViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no plan set, nothing is bound, so a recycled holder keeps whatever it showed
        // before.
        mealPlan?.let { holder.bind(it, isExpanded, selectedDayHeight) }
    }

    /**
     * Only stores the plan. The row shows the new plan the next time the adapter binds this item.
     */
    fun setMealPlan(mealPlan: MealPlan?) {
        this.mealPlan = mealPlan
    }

    /**
     * Ignores the plan and flags, so two rows with different plans still compare as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is MealPlannerNutritionRowItem) return false
        return viewType == other.viewType
    }

    /**
     * Returns the same constant that equals compares, so every equal pair also has the same hash
     * code.
     */
    override fun hashCode(): Int = viewType

    companion object {
        private val TAG = "MealPlannerNutritionRowItem"
    }

    /**
     * Finds all row views once in init and fills them on each bind. It reads the expansion state
     * by casting mAdapter to MealPlannerCalendarAdapter.
     */
    class NutritionRowViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>,
        private val coroutineScope: CoroutineScope
    ) : BaseMealPlannerViewHolder(view, adapter) {
        // Never assigned, so no click listener gets attached
        private var clickTarget: View? = null
        /**
         * Nutrient views come in pairs: a Total view for the plan's sum and an Avg view for the
         * same value passed through toDailyValue.
         */
        private var emptyStateText: TextView?
        private var summaryText: TextView?
        private var headerText: TextView?
        private var detailContainer: LinearLayout?
        private var contentLayout: ConstraintLayout?
        private var energyTotalText: TextView?
        private var energyAvgText: TextView?
        private var kiloJoulesTotalText: TextView?
        private var kiloJoulesAvgText: TextView?
        private var fatTotalText: TextView?
        private var fatAvgText: TextView?
        private var cholesterolTotalText: TextView?
        private var cholesterolAvgText: TextView?
        private var sodiumTotalText: TextView?
        private var sodiumAvgText: TextView?
        private var carbohydrateTotalText: TextView?
        private var carbohydrateAvgText: TextView?
        private var sugarTotalText: TextView?
        private var sugarAvgText: TextView?
        private var fiberTotalText: TextView?
        private var fiberAvgText: TextView?
        private var netCarbsTotalText: TextView?
        private var netCarbsAvgText: TextView?
        private var proteinTotalText: TextView?
        private var proteinAvgText: TextView?
        var chartHolder: LinearLayout?
            private set
        private var toggleLabel: TextView?
        private var arrowImage: FSImageView?

        init {
            // findViewById returns null when an id is missing from the layout, which is why these
            // fields are nullable.
            emptyStateText = view.findViewById(IdResources.emptyStateText)
            summaryText = view.findViewById(IdResources.summaryText)
            headerText = view.findViewById(IdResources.headerText)
            detailContainer = view.findViewById(IdResources.detailContainer)
            contentLayout = view.findViewById(IdResources.contentLayout)
            energyTotalText = view.findViewById(IdResources.energyTotalText)
            energyAvgText = view.findViewById(IdResources.energyAvgText)
            kiloJoulesTotalText = view.findViewById(IdResources.kiloJoulesTotalText)
            kiloJoulesAvgText = view.findViewById(IdResources.kiloJoulesAvgText)
            fatTotalText = view.findViewById(IdResources.fatTotalText)
            fatAvgText = view.findViewById(IdResources.fatAvgText)
            cholesterolTotalText = view.findViewById(IdResources.cholesterolTotalText)
            cholesterolAvgText = view.findViewById(IdResources.cholesterolAvgText)
            sodiumTotalText = view.findViewById(IdResources.sodiumTotalText)
            sodiumAvgText = view.findViewById(IdResources.sodiumAvgText)
            carbohydrateTotalText = view.findViewById(IdResources.carbohydrateTotalText)
            carbohydrateAvgText = view.findViewById(IdResources.carbohydrateAvgText)
            sugarTotalText = view.findViewById(IdResources.sugarTotalText)
            sugarAvgText = view.findViewById(IdResources.sugarAvgText)
            fiberTotalText = view.findViewById(IdResources.fiberTotalText)
            fiberAvgText = view.findViewById(IdResources.fiberAvgText)
            netCarbsTotalText = view.findViewById(IdResources.netCarbsTotalText)
            netCarbsAvgText = view.findViewById(IdResources.netCarbsAvgText)
            proteinTotalText = view.findViewById(IdResources.proteinTotalText)
            proteinAvgText = view.findViewById(IdResources.proteinAvgText)
            chartHolder = view.findViewById(IdResources.chartHolder)
            toggleLabel = view.findViewById(IdResources.toggleLabel)
            arrowImage = view.findViewById(IdResources.arrowImage)

            clickTarget?.setOnClickListener { clickedView -> toggleExpanded(clickedView) }
        }

        /**
         * A hard cast, so it throws if the holder is attached to any adapter other than
         * MealPlannerCalendarAdapter.
         */
        fun isExpanded(): Boolean =
            (mAdapter as MealPlannerCalendarAdapter).isNutritionExpanded

        /**
         * Flips the adapter-wide flag and then animates the arrow toward the new state. If
         * mAdapter is some other adapter type, it returns and nothing changes.
         */
        fun toggleExpanded(view: View) {
            val adapter = mAdapter as? MealPlannerCalendarAdapter ?: return
            val expanded = !isExpanded()
            adapter.setNutritionExpandedRows(expanded)
            val ctx = itemView.context
            animateArrow(ctx, expanded)
        }

        /**
         * The order matters: label and arrow come first, from the adapter's flag; then visibility,
         * from the expanded argument; and values and chart only when sumNutrients returned totals.
         */
        fun bind(mealPlan: MealPlan, expanded: Boolean, selectedDayHeight: Int) {
            val totals: NutritionTotals? = mealPlan.sumNutrients()
            val hasNutrition = totals != null
            // This reads the adapter's flag, not the expanded parameter. The label and arrow
            // follow the adapter, while the detail section follows the item's own flag.
            val currentExpanded = isExpanded()
            val ctx = itemView.context
            setToggleLabel(ctx, currentExpanded)
            animateArrow(ctx, currentExpanded)
            updateVisibility(hasNutrition, expanded)
            // The summary height is only changed in the empty state. When nutrition is shown, its
            // earlier layout height stays as it was.
            adjustSummaryHeight(hasNutrition, selectedDayHeight)
            if (hasNutrition) {
                totals?.let { bindNutritionValues(it) }
                injectChart(mealPlan, ctx)
            }
        }

        /**
         * A null totals gives an empty state: the content is hidden and the empty text and summary
         * are shown. The detail block needs both nutrition and the expanded flag.
         */
        private fun updateVisibility(hasNutrition: Boolean, expanded: Boolean) {
            contentLayout?.visibility = if (hasNutrition) View.VISIBLE else View.GONE
            emptyStateText?.visibility = if (hasNutrition) View.GONE else View.VISIBLE
            summaryText?.visibility = if (hasNutrition) View.GONE else View.VISIBLE
            detailContainer?.visibility = if (hasNutrition && expanded) View.VISIBLE else View.GONE
        }

        private fun adjustSummaryHeight(hasNutrition: Boolean, height: Int) {
            if (!hasNutrition) {
                summaryText?.layoutParams?.height = height
            }
        }

        /**
         * Energy goes through the null-checked let chains. The other nutrients use direct casts,
         * which throw if any of those views is missing from the layout.
         */
        private fun bindNutritionValues(totals: NutritionTotals) {
            val ctx = itemView.context
            val calories = totals.getCalories()
            energyTotalText?.let { totalText ->
                energyAvgText?.let { avgText ->
                    setEnergyPairTextValue(
                        ctx,
                        totalText,
                        avgText,
                        calories,
                        AbstractJournalEntry().ENERGY_ENTRY_VALUE,
                        false
                    )
                }
            }
            // The same calorie total is converted here, so the kilojoule pair always comes from
            // the same sum as the calorie pair.
            val kj = EnergyMeasure.toKilojoules(calories)
            kiloJoulesTotalText?.let { totalText ->
                kiloJoulesAvgText?.let { avgText ->
                    setEnergyPairTextValue(
                        ctx,
                        totalText,
                        avgText,
                        kj,
                        AbstractJournalEntry().KILOJOULES_ENTRY_VALUE,
                        true
                    )
                }
            }
            // Each call gets its own AbstractJournalEntry instance and reads one field from it,
            // which selects how the value is formatted.
            setNutritionPairTextValue(ctx, fatTotalText as TextView, fatAvgText as TextView, totals.getFat(), AbstractJournalEntry().FAT_ENTRY_VALUE)
            setNutritionPairTextValue(ctx, cholesterolTotalText as TextView, cholesterolAvgText as TextView, totals.getCholesterol(), AbstractJournalEntry().CHOLESTEROL_ENTRY_VALUE)
            setNutritionPairTextValue(ctx, sodiumTotalText as TextView, sodiumAvgText as TextView, totals.getSodium(), AbstractJournalEntry().SODIUM_ENTRY_VALUE)
            setNutritionPairTextValue(ctx, carbohydrateTotalText as TextView, carbohydrateAvgText as TextView, totals.getCarbohydrates(), AbstractJournalEntry().CARBOHYDRATE_ENTRY_VALUE)
            setNutritionPairTextValue(ctx, sugarTotalText as TextView, sugarAvgText as TextView, totals.getSugar(), AbstractJournalEntry().SUGAR_ENTRY_VALUE)
            setNutritionPairTextValue(ctx, fiberTotalText as TextView, fiberAvgText as TextView, totals.getFiber(), AbstractJournalEntry().FIBER_ENTRY_VALUE)
            setNutritionPairTextValue(ctx, netCarbsTotalText as TextView, netCarbsAvgText as TextView, totals.getNetCarbs(), AbstractJournalEntry().NETCARBS_ENTRY_VALUE)
            setNutritionPairTextValue(ctx, proteinTotalText as TextView, proteinAvgText as TextView, totals.getProtein(), AbstractJournalEntry().PROTEIN_ENTRY_VALUE)
        }

        /**
         * Formats the energy total and its daily value with printNutritionValue, then appends the
         * unit text through appendEnergyUnit. isKJ tells appendEnergyUnit which unit applies.
         */
        private fun setEnergyPairTextValue(
            ctx: android.content.Context,
            totalText: TextView,
            avgText: TextView,
            totalValue: Double,
            entryValue: EntryDisplayable,
            isKJ: Boolean
        ) {
            // The texts are set inside a launched coroutine, so they may still hold old values for
            // a moment after bind returns.
            coroutineScope.launch {
                val totalString = Utils.printNutritionValue(ctx, totalValue, entryValue)
                totalText.text = appendEnergyUnit(ctx, isKJ, totalString)
                val avgValue = toDailyValue(totalValue)
                val avgString = Utils.printNutritionValue(ctx, avgValue, entryValue)
                avgText.text = appendEnergyUnit(ctx, isKJ, avgString)
            }
        }

        /**
         * Works like the energy version, but it uses getValueStringWithUnitMeasure for the value
         * and unit text and has no flag for choosing a unit.
         */
        private fun setNutritionPairTextValue(
            ctx: android.content.Context,
            totalText: TextView,
            avgText: TextView,
            totalValue: Double,
            entryValue: EntryDisplayable
        ) {
            coroutineScope.launch {
                totalText.text = getValueStringWithUnitMeasure(ctx, totalValue, entryValue)
                val avgValue = toDailyValue(totalValue)
                avgText.text = getValueStringWithUnitMeasure(ctx, avgValue, entryValue)
            }
        }

        /**
         * Picks the expanded or collapsed label string from resources.
         */
        private fun setToggleLabel(ctx: android.content.Context, expanded: Boolean) {
            val label = if (expanded) {
                ctx.getString(StringIds.expandedToggleLabel)
            } else {
                ctx.getString(StringIds.collapsedToggleLabel)
            }
            toggleLabel?.text = label
        }

        /**
         * Expanding turns the arrow 0 to 180 degrees. Collapsing turns it 180 to 360, which ends
         * the same as 0, so the arrow points back the first way.
         */
        private fun animateArrow(ctx: android.content.Context, expanded: Boolean) {
            val start = if (expanded) 0f else 180f
            val end = if (expanded) 180f else 360f
            val rotate = RotateAnimation(
                start,
                end,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            rotate.duration = 150
            // fillAfter keeps the final angle once the 150 ms run ends; without it, the arrow
            // would jump back to its start angle.
            rotate.fillAfter = true
            rotate.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    // The label is set again after the rotation ends, so it stays in step with
                    // what the arrow shows.
                    setToggleLabel(ctx, expanded)
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            arrowImage?.startAnimation(rotate)
        }

        /**
         * Builds the chart from the plan's overview against the RDI value for the selected date.
         * It then replaces the contents of chartHolder.
         */
        private fun injectChart(mealPlan: MealPlan, ctx: android.content.Context) {
            coroutineScope.launch {
                var chartView: View? = null
                // The RDI comes from shared state for the date returned by
                // Utils.getSelectedDateInt(), not from the meal plan. If widgetData or the RDI is
                // null, no overview is built.
                val widgetData = CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt())
                val rdi = widgetData.widgetData?.getRdiInt(ctx)
                val planOverview = rdi?.let { mealPlan.getPlanOverview(ctx, it) }
                if (planOverview != null) {
                    val values = planOverview.getValues()
                    if (values != null) {
                        val chartGenerator = MealPlannerIndexBarChartGenerator()
                        // rdi cannot be null here, because planOverview is only built when rdi is
                        // non-null.
                        chartView = chartGenerator.openChart2(
                            ctx,
                            values,
                            planOverview.getCount().toDouble(),
                            rdi!!
                        )
                    }
                }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.CENTER_HORIZONTAL
                // The holder is always cleared first, so a rebound holder never stacks charts.
                // When no chart could be built, it is left empty.
                chartHolder?.removeAllViews()
                // The chart goes in at index 0, spans the full width and is centred horizontally.
                chartView?.let { chartHolder?.addView(it, 0, params) }
            }
        }
    }
}
