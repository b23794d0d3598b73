/*
 * Shows one total row in a meal-plan calendar list: the plan's summed nutrients for a chosen
 * journal column, a fat/carb/protein split with proportional bars, and an energy reference text.
 * The item keeps a mutable plan and column that the setters replace. Binding hands both, plus the
 * index, to the view holder's updateTextValues. That method sums the plan's nutrients, sets which
 * views are visible, and fills the macro bars synchronously. It then launches coroutines on the
 * supplied scope to write the total and reference texts. Tapping the hero-nutrient view asks the
 * attached adapter to open its nutrient picker dialog.
 */
package com.selrobex.android.features.feature_meal_plan.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrobex.android.cores.core_entity.domain.AbstractJournalEntry
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.NutritionTotals
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.features.feature_meal_plan.adapter.MealPlannerCalendarAdapter
import com.selrobex.android.ui.customviews.CustomTextViewShortLongText
import com.selrobex.android.util.Utils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds

/**
 * The index is not used as a position; the holder passes it to setRdiText as the reference energy
 * amount to display.
 */
class MealPlannerCalendarTotalRowItem(
    private var mealPlan: MealPlan?,
    private var column: JournalColumn?,
    private val index: Int,
    private val coroutineScope: CoroutineScope,
) : AbstractFlexibleItem<MealPlannerCalendarTotalRowItem.CalendarTotalRowViewHolder>() {

    companion object {
        private const val TAG = "MealPlannerCalendarTitleRowItem"
    }

    /**
     * hashCode and equals both use this constant, so any two total-row instances compare equal and
     * hash alike, and the adapter treats them as the same item.
     */
    private val itemId: Int = -3

    /**
     * Neither setter refreshes the view; the new value is only shown on the next bind.
     */
    fun setMealPlan(mealPlan: MealPlan) {
        this.mealPlan = mealPlan
    }

    fun setColumn(journalColumn: JournalColumn) {
        this.column = journalColumn
    }

    override fun getLayoutRes(): Int =
        LayoutIds.meal_planner_calendar_total_row

    override fun hashCode(): Int = itemId

    override fun equals(other: Any?): Boolean {
        return if (other != null && other is MealPlannerCalendarTotalRowItem) {
            itemId == other.itemId
        } else {
            false
        }
    }

    /**
     * When mealPlan is null nothing is written, so a recycled holder keeps the texts from its
     * previous bind. The adapter, position and payloads are not used.
     */
    fun bindRow(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: CalendarTotalRowViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        mealPlan?.run {
            holder.updateTextValues(this, column, index)
        }

    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: CalendarTotalRowViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        bindRow(adapter, holder, position, payloads)
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>,
    ): CalendarTotalRowViewHolder = CalendarTotalRowViewHolder(view, adapter, coroutineScope)

    /**
     * Each view reference is nullable, so a layout that lacks one of these ids simply skips the
     * updates for that view.
     */
    class CalendarTotalRowViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>,
        private val scope: CoroutineScope,
    ) : BaseMealPlannerViewHolder(view, adapter) {

        companion object {
            /**
             * toRdiFraction divides the column total by this value; for example, a total of 14000
             * is shown as 2000.
             */
            private const val DIVISOR = 7.0
        }

        private var titleText: TextView? = view.findViewById(IdResources.total_title)
        private var valueText: TextView? = view.findViewById(IdResources.total_value)
        private var firstText: TextView? = view.findViewById(IdResources.first_text)
        private var secondText: TextView? = view.findViewById(IdResources.second_text)
        private var energyView: TextView? = view.findViewById(IdResources.energy_view)
        private var firstLabelView: TextView? = view.findViewById(IdResources.first_label)
        private var rdiText: TextView? = view.findViewById(IdResources.rdi_text)
        private var rdiContainer: View? = view.findViewById(IdResources.rdi_container)
        private var fatText: CustomTextViewShortLongText? = view.findViewById(IdResources.fat_text)
        private var carbText: CustomTextViewShortLongText? = view.findViewById(IdResources.carb_text)
        private var proteinText: CustomTextViewShortLongText? = view.findViewById(IdResources.protein_text)
        private var firstBar: View? = view.findViewById(IdResources.first_bar)
        private var secondBar: View? = view.findViewById(IdResources.second_bar)
        private var heroView: View? = view.findViewById(IdResources.hero_nutrients)

        init {
            // The listener is set once per holder, so it survives rebinding to other items.
            heroView?.setOnClickListener { heroNutrientsClicked(it) }
        }

        fun heroNutrientsClicked(view: View) {
            // Clicks before an adapter is attached are ignored. The cast requires a
            // MealPlannerCalendarAdapter and throws for any other adapter.
            mAdapter ?: return
            scope.launch {
                (mAdapter as MealPlannerCalendarAdapter).showHeroNutrientDialog(
                    journalColumns = JournalColumn.getAnalyticsColumns(),
                    selectedColumn = WidgetComponentProvider().getUtilityHelper(view.context)
                        .getMealPlannerHeroNutrient(view.context) as JournalColumn
                )
            }
        }

        private fun toRdiFraction(value: Double) = (value / DIVISOR)

        private fun updateMacroBars(nutrients: NutritionTotals?) {
            nutrients?.run {
                // Each macro's grams are turned into calories through its entry value, so the
                // percentages below compare energy, not weight.
                val fat = AbstractJournalEntry().FAT_ENTRY_VALUE.calculateCalories(this.fat)
                val carb = AbstractJournalEntry().CARBOHYDRATE_ENTRY_VALUE.calculateCalories(this.carbohydrates)
                val protein = AbstractJournalEntry().PROTEIN_ENTRY_VALUE.calculateCalories(this.protein)

                val total = fat + carb + protein

                val fatPercentage = Utils.roundTo(fat / total * 100, 0).toInt()
                val carbPercentage = Utils.roundTo(carb / total * 100, 0).toInt()
                // Protein takes the remainder so the three labels add up to 100; for example, fat
                // 33 and carb 33 give protein 34.
                val proteinPercentage = 100 - (fatPercentage + carbPercentage)

                val context = itemView.context
                val fatZoomable = "$fatPercentage%"
                // The short text is the bare percentage, and the long one adds the localized macro
                // name, as in "Fat: 33%".
                fatText?.setTexts(
                    fatZoomable,
                    context.getString(StringIds.fat) + ": " + fatZoomable
                )

                val carbZoomable = "$carbPercentage%"
                carbText?.setTexts(
                    carbZoomable,
                    context.getString(StringIds.carbohydrate) + ": " + carbZoomable
                )

                val proteinZoomable = "$proteinPercentage%"
                proteinText?.setTexts(
                    proteinZoomable,
                    context.getString(StringIds.protein) + ": " + proteinZoomable
                )

                // Each bar's width is that macro's percentage of the constraint width, through the
                // setBarPercent extension below.
                fatText?.setBarPercent(fatPercentage)
                carbText?.setBarPercent(carbPercentage)
                proteinText?.setBarPercent(proteinPercentage)
            }

        }

        private fun setRdiText(
            context: Context,
            rdiValueText: TextView?,
            column: JournalColumn,
            value1: Int,
        ) {
            // For the KiloJoules column the incoming calorie amount is converted; any other column
            // shows the raw value with a calories label.
            var rdiValue = value1
            val isKiloJoules = column == JournalColumn.KiloJoules
            if (isKiloJoules) rdiValue = EnergyMeasure.toKilojoules(value1.toDouble()).toInt()
            val entryValue = AbstractJournalEntry.getEntryValue(column)
            // The text is written inside a coroutine, and the write is skipped if the target view
            // is missing.
            scope.launch {
                rdiValueText ?: return@launch
                val thousandValueRound = Utils.printNutritionValue(
                    context,
                    rdiValue.toDouble(),
                    entryValue
                )
                val measure =
                    context.getString(if (isKiloJoules) StringIds.kilojoules else StringIds.calories)

                rdiValueText.text = "$thousandValueRound $measure"
            }

        }

        private fun View.setBarPercent(perceantage: Int) {
            // The cast requires the view to sit inside a ConstraintLayout. Assigning layoutParams
            // back makes Android lay the view out again, so the new width takes effect; 40 becomes
            // 0.4.
            val parms1 = layoutParams as ConstraintLayout.LayoutParams
            parms1.matchConstraintPercentWidth = perceantage / 100f
            layoutParams = parms1
        }

        // The energy views are VISIBLE only for the Energy and KiloJoules columns; otherwise they
        // are INVISIBLE and keep their space. The macro views are GONE when nutrients are null or
        // empty. rdiContainer is hidden only for an energy column that has data.
        private fun updateVisibility(nutrients: NutritionTotals?, column: JournalColumn?) {
            val isEnergy = JournalColumn.Energy == column || column == JournalColumn.KiloJoules
            val visibility = if (isEnergy) View.VISIBLE else View.INVISIBLE
            val isNull = nutrients == null || nutrients.isEmpty()
            val visibilityNullable = if (isNull) View.GONE else visibility

            energyView?.visibility = visibility
            firstLabelView?.visibility = visibility
            rdiText?.visibility = visibility

            fatText?.visibility = visibilityNullable
            carbText?.visibility = visibilityNullable
            proteinText?.visibility = visibilityNullable
            firstBar?.visibility = visibilityNullable
            secondBar?.visibility = visibilityNullable
            rdiContainer?.visibility = if (isEnergy && isNull.not()) View.GONE else View.VISIBLE
        }

        fun getTotalText(): TextView? = valueText

        fun updateTextValues(
            mealPlan: MealPlan,
            column: JournalColumn?,
            index: Int,
        ) {
            val context = itemView.context
            // A null sum leads to the "0" branch below, and updateMacroBars then does nothing.
            val nutrients: NutritionTotals? = mealPlan.sumNutrients()

            updateVisibility(nutrients, column)
            updateMacroBars(nutrients)
            // With no column there is no entry value, so the title gets no suffix and the total
            // text is cleared.
            val entryValue = if (column != null)
                AbstractJournalEntry.getEntryValue(column)
            else
                null

            (if (entryValue == null)
                null
            else
                entryValue.displayName(context)).run {
                // A non-empty display name is wrapped as " (name) " and appended to the column
                // title.
                val name = if (TextUtils.isEmpty(this))
                    ""
                else
                    " ($this) "

                titleText?.text = (column?.mealPlanToString(context) ?: "") + name
                if (nutrients != null) {
                    // A missing column counts as 0.0, though the text below is still cleared when
                    // entryValue is null.
                    val nutrientValue = column?.getMealPlannerNutrientValue(nutrients) ?: 0.0
                    scope.launch {
                        val productString = getTotalText()
                            ?: return@launch
                        productString.text =
                            entryValue?.run {
                                val newValue = toRdiFraction(nutrientValue)
                                Utils.printNutritionValue(
                                    context,
                                    newValue,
                                    this
                                )
                            }
                    }
                } else {
                    // Without nutrients the zero is written directly, not through a coroutine.
                    valueText?.text = "0"
                }
            }

            column?.run {
                // The reference text is only set when a column is present, using the item's index
                // as the amount.
                setRdiText(context, rdiText, this, index)
            }
        }
    }
}
