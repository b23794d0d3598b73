package com.selrobex.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.factories.WidgetComponentProvider
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_components.FSImageView
import com.selrobex.android.cores.core_common_components.FSSwipeRevealLayout
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntryDisplayable
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.AbstractJournalEntry
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.WaterJournalDay
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.util.Utils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The diary's list (FoodJournalFragment): each meal of the day under its heading, with its
 * entries, then the day's summary. Row texts come from suspend calls (meal names, energy units,
 * nutrient values), so each row is bound in [scope].
 */
class FoodJournalAdapter(
    private val context: Context,
    private val scope: CoroutineScope,
    private val listener: FoodItemListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The diary's side of the rows: the day they show, and what a tap or swipe on them does. */
    interface FoodItemListener {
        fun getDay(): RecipeJournalDay?

        /** The meal's "+": add food to it. */
        fun onAddFoodClicked(mealType: IMealType)

        /** A tap on the meal's heading: its menu, shown at [anchor]. */
        fun onMealMenuRequested(mealType: IMealType, anchor: View)

        /** A tap on an entry; its row's saving and failed marks go along. */
        fun onEntryClicked(entry: RecipeJournalEntry, progressView: View, failedView: View)

        /** The entry's row was swiped open, onto its delete. */
        fun onSwipeOpened(layout: FSSwipeRevealLayout, entry: RecipeJournalEntry, id: Long)

        fun onSwipeClosed(layout: FSSwipeRevealLayout?)

        /** The water row's "+": a drink more on the shown day. */
        fun onAddWaterClicked()

        /** The row under the meals: the member's meal headings. */
        fun onCustomMealsClicked()
    }

    /** The shown day, and the meal plan whose meals count as available ones. */
    var day: RecipeJournalDay? = null
        private set
    var mealPlan: MealPlan? = null
        private set

    /** The shown day's water, when the water row shows. */
    var waterDay: WaterJournalDay? = null
        private set

    /** The local id of the entry row whose swipe last closed; cleared when a row opens. */
    var pendingId: Long? = null

    /** Meal types (headings), entries, the water row, the meal headings row and, last, the summary. */
    private val rows = ArrayList<Any>()

    /**
     * Shows [day]: each of [mealTypes] and each meal that holds entries, in diary order, under its
     * heading with the entries that aren't deleted, then the entries [planned] for it by the day's
     * meal plan and not logged yet; then the day's water (when [waterDay] is given), the meal
     * headings row and the day's summary.
     */
    fun showDay(
        day: RecipeJournalDay?, mealPlan: MealPlan?, mealTypes: List<IMealType>, waterDay: WaterJournalDay? = null,
        planned: Map<IMealType, List<MealPlanEntry>> = emptyMap(),
    ) {
        this.day = day
        this.mealPlan = mealPlan
        this.waterDay = waterDay
        rows.clear()
        val meals = (mealTypes + (day?.mealTypes ?: emptySet())).distinct().filter { it != MealType.All }
        for (mealType in meals.sortedBy { it.orderInDiary }) {
            rows.add(mealType)
            rows.addAll(shownEntries(day, mealType))
            rows.addAll(planned[mealType].orEmpty())
        }
        waterDay?.let { rows.add(it) }
        rows.add(CUSTOM_MEALS)
        rows.add(SUMMARY)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is IMealType -> HEADING_TYPE
        is RecipeJournalEntry -> FOOD_ITEM_TYPE
        is WaterJournalDay -> WATER_TYPE
        CUSTOM_MEALS -> CUSTOM_MEALS_TYPE
        else -> SUMMARY_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            HEADING_TYPE -> HeadingViewHolder(inflater.inflate(R.layout.food_journal_heading_row, parent, false), this)
            FOOD_ITEM_TYPE -> FoodItemViewHolder(inflater.inflate(R.layout.food_journal_item_row, parent, false), listener)
            WATER_TYPE -> WaterViewHolder(inflater.inflate(R.layout.food_journal_water_row, parent, false))
            CUSTOM_MEALS_TYPE -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.food_journal_custom_meals_row, parent, false)) {
                init {
                    itemView.setOnClickListener { listener.onCustomMealsClicked() }
                }
            }
            else -> SummaryNutritionViewHolder(inflater.inflate(R.layout.food_journal_summary_row, parent, false), listener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeadingViewHolder -> holder.bind(rows[position] as IMealType)
            is FoodItemViewHolder -> holder.bind(rows[position] as RecipeJournalEntry)
            is WaterViewHolder -> scope.launch { holder.bind(rows[position] as WaterJournalDay) }
            is SummaryNutritionViewHolder -> scope.launch { holder.bindViewCoroutine() }
        }
    }

    /** A meal's heading; [journalDayHolder] gives the day and meal plan it belongs to. */
    inner class HeadingViewHolder(itemView: View, val journalDayHolder: FoodJournalAdapter?) :
        RecyclerView.ViewHolder(itemView) {
        val containerView: View? = itemView.findViewById(R.id.food_journal_heading_row_holder)
        val titleView: TextView? = itemView.findViewById(R.id.food_journal_heading_row_title)
        val iconView: FSImageView? = itemView.findViewById(R.id.food_journal_heading_row_icon)
        val stateIconView: FSImageView? = itemView.findViewById(R.id.food_journal_heading_row_group_indicator)
        private val addView: View? = itemView.findViewById(R.id.food_journal_heading_row_add)
        private val groupSizeView: TextView? = itemView.findViewById(R.id.food_journal_heading_row_group_size)
        private val subtitleView: TextView? = itemView.findViewById(R.id.food_journal_heading_row_subtitle)
        private val emptyMealView: TextView? = itemView.findViewById(R.id.food_journal_heading_row_none)
        var mealType: IMealType? = null
            private set

        /** The filling of the meal this row was bound to last; a reused row stops the earlier one's. */
        private var filling: Job? = null

        /** The meal's count, or that it is empty, shows as the row is bound; its energy and state follow. */
        fun bind(mealType: IMealType) {
            this.mealType = mealType
            addView?.setOnClickListener { listener.onAddFoodClicked(mealType) }
            filling?.cancel()
            filling = scope.launch {
                showMealSize(context)
                bindViewCoroutine(context)
            }
        }

        fun onHeadingClicked(view: View) {
            mealType?.let { listener.onMealMenuRequested(it, view) }
        }

        /** The meal's energy under its name, in the member's unit (kcal or kJ). */
        suspend fun labelAppropriateEnergyUnits(context: Context) {
            val mealCalories = Ref.DoubleRef().apply {
                element = shownEntries(journalDayHolder?.day, mealType).sumOf { it.energyPerEntry }
            }
            val printAmount = Ref.ObjectRef<String>().apply { element = "" }
            totalMealCaloriesCoroutine(printAmount, context, mealCalories)
            subtitleView?.text = Utils.getEnergyLocalizedText(context, printAmount.element)
        }

        /** How many foods the meal holds; an empty meal says so in place of its energy. */
        private suspend fun showMealSize(context: Context) {
            val count = shownEntries(journalDayHolder?.day, mealType).size
            groupSizeView?.text = if (count > 0) "($count)" else ""
            subtitleView?.visibility = if (count > 0) View.VISIBLE else View.GONE
            emptyMealView?.visibility = if (count > 0) View.GONE else View.VISIBLE
            emptyMealView?.text = context.getString(
                R.string.food_journal_empty_meal, mealType?.toString(context).orEmpty().lowercase()
            )
        }
    }

    /** An entry: swiped open it is deleted, tapped it opens its food. */
    inner class FoodItemViewHolder(itemView: View, val listener: FoodItemListener?) : RecyclerView.ViewHolder(itemView) {
        private val swipeLayout: FSSwipeRevealLayout = itemView.findViewById(R.id.entry_swipe_layout)
        val rowView: View = itemView.findViewById(R.id.surfaceLayer)
        private val titleView: TextView = itemView.findViewById(R.id.food_journal_item_row_title)
        private val detailsView: TextView = itemView.findViewById(R.id.food_journal_item_row_details)
        private val progressView: View = itemView.findViewById(R.id.food_journal_item_progress)
        private val failedView: View = itemView.findViewById(R.id.food_journal_item_failed_img)
        private val valueViews: Array<TextView?> = arrayOf(
            itemView.findViewById(R.id.food_journal_item_row_a), itemView.findViewById(R.id.food_journal_item_row_b),
            itemView.findViewById(R.id.food_journal_item_row_c), itemView.findViewById(R.id.food_journal_item_row_d),
        )

        /** The filling of the entry this row was bound to last; a reused row stops the earlier one's. */
        private var filling: Job? = null

        fun bind(entry: RecipeJournalEntry) {
            swipeLayout.close(false)
            swipeLayout.setSwipeListener(FoodItemSwipeListener(this@FoodJournalAdapter, this, entry, entry.id))
            rowView.setOnClickListener { listener?.onEntryClicked(entry, progressView, failedView) }
            filling?.cancel()
            filling = scope.launch { bindFoodItemView(context, entry) }
        }

        /** The food's name, its serving and its nutrient columns. */
        suspend fun setMealEntryRowViewsContent(ctx: Context, entry: RecipeJournalEntry) {
            titleView.text = entry.getName()
            detailsView.text = entry.servingDescription.orEmpty()
            val columns = journalColumns(ctx)
            valueViews.forEachIndexed { i, view ->
                val column = columns.getOrNull(i)
                view?.text = if (column == null) "" else printColumnValue(ctx, column, column.get(entry, rdiOf(day), ctx))
            }
        }

        /** An entry still being sent shows its progress; one the server refused shows its mark. */
        fun setMealEntryRowViewVisibility(ctx: Context, entry: RecipeJournalEntry) {
            progressView.visibility = if (entry.isSaving()) View.VISIBLE else View.GONE
            failedView.visibility = if (entry.stateFlag == RecipeJournalEntry.StateFlag.Failed) View.VISIBLE else View.GONE
        }
    }

    /** The day's water: what was drunk of the goal, in the member's units, and "+" for a drink more. */
    inner class WaterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val consumedView: TextView = itemView.findViewById(R.id.food_journal_water_row_consumed)

        init {
            itemView.findViewById<View>(R.id.food_journal_water_row_add).setOnClickListener { listener.onAddWaterClicked() }
        }

        suspend fun bind(waterDay: WaterJournalDay) {
            val units = WidgetComponentProvider().getUtilityHelper(context).fetchPreferredWaterUnits(context)
            consumedView.text = waterDay.fetchConsumedAmount(units, context)
        }
    }

    /** The day's summary: how many foods it holds and its total of each nutrient column. */
    inner class SummaryNutritionViewHolder(itemView: View, val foodItemListener: FoodItemListener?) :
        RecyclerView.ViewHolder(itemView) {

        fun bindEntries(view: View, entries: Array<RecipeJournalEntry>?) {
            val count = entries?.count { isShown(it) } ?: 0
            view.findViewById<TextView>(R.id.food_journal_items_count)?.text =
                context.getString(R.string.food_journal_total, count.toString())
        }

        suspend fun bindTotals(view: View, entries: Array<RecipeJournalEntry>?) {
            showTotalValues(
                context, foodItemListener?.getDay(), entries,
                arrayOf(
                    view.findViewById(R.id.food_journal_type_row_a), view.findViewById(R.id.food_journal_type_row_b),
                    view.findViewById(R.id.food_journal_type_row_c), view.findViewById(R.id.food_journal_type_row_d),
                ),
                arrayOf(
                    view.findViewById(R.id.food_journal_val_row_a), view.findViewById(R.id.food_journal_val_row_b),
                    view.findViewById(R.id.food_journal_val_row_c), view.findViewById(R.id.food_journal_val_row_d),
                ),
            )
        }
    }

    companion object {
        private const val HEADING_TYPE = 0
        private const val FOOD_ITEM_TYPE = 1
        private const val SUMMARY_TYPE = 2
        private const val WATER_TYPE = 3
        private const val CUSTOM_MEALS_TYPE = 4
        private val SUMMARY = Any()
        private val CUSTOM_MEALS = Any()

        /** Entries deleted here (or being deleted on the server) are no longer shown. */
        private fun isShown(entry: RecipeJournalEntry): Boolean = !entry.isDeleted && !entry.isDeleteSending

        private fun shownEntries(day: RecipeJournalDay?, mealType: IMealType?): List<RecipeJournalEntry> =
            mealType?.let { day?.getEntriesForMeal(it)?.filter(::isShown) }.orEmpty()

        /** The day's RDI, which the RDI column divides by; the standard one when the day has none. */
        private fun rdiOf(day: RecipeJournalDay?): Int =
            day?.recommendedIntake?.value?.takeIf { it > 0 } ?: RecommendedDailyIntake.defaultIntake()

        /** The (up to four) nutrient columns the member chose for the diary. */
        suspend fun journalColumns(context: Context): List<EntryDisplayable> {
            val flags = WidgetComponentProvider().getUtilityHelper(context).getJournalColumns(context)
            return AbstractJournalEntry.getEntryValues(flags).take(4)
        }

        private suspend fun printColumnValue(context: Context, column: EntryDisplayable, value: Double): String =
            if (column.maxLength == Int.MIN_VALUE) Utils.printNaturallyRounded(context, value)
            else Utils.printRoundedAmount(context, value, column.maxLength)

        /**
         * The nutrient columns' titles into [titleViews] and their totals over [entries] of [day]
         * into [valueViews]; with no entries every total shows "-".
         */
        suspend fun showTotalValues(
            context: Context,
            day: RecipeJournalDay?,
            entries: Array<RecipeJournalEntry>?,
            titleViews: Array<TextView?>,
            valueViews: Array<TextView?>,
        ) {
            val shown = entries?.filter(::isShown).orEmpty()
            val columns = journalColumns(context)
            for (i in titleViews.indices) {
                val column = columns.getOrNull(i)
                titleViews[i]?.text = (column as? AbstractJournalEntry.AbstractEntryValue)?.title(context).orEmpty()
                valueViews[i]?.text = when {
                    column == null -> ""
                    shown.isEmpty() -> "-"
                    else -> printColumnValue(context, column, shown.sumOf { column.get(it, rdiOf(day), context) })
                }
            }
        }
    }
}
