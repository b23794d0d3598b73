/*
 * Builds one row of the meal-planner calendar: a meal-type icon and seven day cells, each showing
 * that meal's nutrient total for one day or "+" when the day has no entries. On each bind the item
 * pushes its meal type, plan, column and height into the view holder, which then restyles and
 * refills its cells. Number formatting runs in the supplied coroutine scope, so cell text can
 * change after binding returns. A tap on a cell either opens the add-food screen or asks the
 * owning MealPlannerCalendarAdapter to show that day's entries.
 */
package com.selrobex.android.features.feature_meal_plan.ui

import android.content.Context
import android.content.Intent
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.MealPlanDay
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.features.feature_meal_plan.adapter.MealPlannerCalendarAdapter
import com.selrobex.android.util.Utils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java8.util.stream.StreamSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MealPlannerCalendarMealRowItem(
    val mealType: IMealType,
    private var mealPlan: MealPlan?,
    private val firstDayIndex: Int,
    var rowHeight: Int,
    var journalColumn: JournalColumn?,
    private val coroutineScope: CoroutineScope
) : AbstractFlexibleItem<MealPlannerCalendarMealRowItem.CalendarMealRowViewHolder>() {

    /**
     * Read once at construction and used by both hashCode and equals, so two rows for the same
     * meal type count as the same item whatever their plan, height or column.
     */
    private val serverId = mealType.serverID

    /**
     * firstDayIndex and the coroutine scope are fixed when the holder is created, while meal type
     * and plan are replaced on every bind.
     */
    class CalendarMealRowViewHolder(
        mealRowHolder: View,
        adapter: FlexibleAdapter<*>,
        private val firstDayIndex: Int,
        rowHeight: Int,
        private val coroutineScope: CoroutineScope,
    ) : BaseMealPlannerViewHolder(mealRowHolder, adapter) {

        private var mealType: IMealType? = null
        private var mealPlan: MealPlan? = null

        private val mealRowView = mealRowHolder

        private var mealTypeIcon: ImageView? = mealRowHolder.findViewById(IdResources.mealTypeImage)

        /**
         * In updateCells, cells 0 to 6 map to offsets 0 to 6 from firstDayIndex. Each cell is
         * nullable, so a layout without that id simply skips it.
         */
        private var cell0: TextView? = mealRowHolder.findViewById(IdResources.dayCell0)
        private var cell1: TextView? = mealRowHolder.findViewById(IdResources.dayCell1)
        private var cell2: TextView? = mealRowHolder.findViewById(IdResources.dayCell2)
        private var cell3: TextView? = mealRowHolder.findViewById(IdResources.dayCell3)
        private var cell4: TextView? = mealRowHolder.findViewById(IdResources.dayCell4)
        private var cell5: TextView? = mealRowHolder.findViewById(IdResources.dayCell5)
        private var cell6: TextView? = mealRowHolder.findViewById(IdResources.dayCell6)

        /**
         * Applies the height passed at creation and sends every cell to the same day-click
         * handling. The tapped day is read from the cell's tag, not from which handler ran.
         */
        init {
            setRowHeight(rowHeight)
            cell0?.setOnClickListener(::onCell0Clicked)
            cell1?.setOnClickListener(::onCell1Clicked)
            cell2?.setOnClickListener(::onCell2Clicked)
            cell3?.setOnClickListener(::onCell3Clicked)
            cell4?.setOnClickListener(::onCell4Clicked)
            cell5?.setOnClickListener(::onCell5Clicked)
            cell6?.setOnClickListener(::onCell6Clicked)
        }

        private fun onCell0Clicked(view: View) {
            onDayClicked(view)
        }

        private fun onCell1Clicked(view: View) {
            onDayClicked(view)
        }

        private fun onCell2Clicked(view: View) {
            onDayClicked(view)
        }

        private fun onCell3Clicked(view: View) {
            onDayClicked(view)
        }

        private fun onCell4Clicked(view: View) {
            onDayClicked(view)
        }

        private fun onCell5Clicked(view: View) {
            onDayClicked(view)
        }

        private fun onCell6Clicked(view: View) {
            onDayClicked(view)
        }

        fun setMealPlan(mealPlan: MealPlan?) {
            this.mealPlan = mealPlan
        }

        fun setMealType(mealType: IMealType) {
            this.mealType = mealType
        }

        /**
         * The drawable is loaded through the icon view's own context. With no meal type set, null
         * is passed and the image is cleared.
         */
        fun updateMealIcon() {
            mealTypeIcon?.run {
                val drawable = mealType?.run {
                    val resourceId = mealType?.run {
                        mealType?.iconResource
                    }
                    ContextCompat.getDrawable(mealTypeIcon?.context!!, resourceId!!)
                }
                setImageDrawable(drawable)
            }
        }

        fun setRowHeight(rowHeight: Int) {
            // Heights of zero or less leave the layout params alone, so the row keeps whatever
            // height it already had.
            if (rowHeight <= 0) return
            mealRowView.layoutParams.run {
                height = rowHeight
            }
        }

        /**
         * Nothing changes when the journal column, the meal type or the plan is missing, so the
         * cells keep their previous text and style.
         */
        fun updateCells(journalColumn: JournalColumn?, coroutineScope: CoroutineScope) {
            // Only MealPlanDay instances among the plan's meals of this type are kept.
            val entries = mealType?.let { mealPlan?.collectMealsOfType(it)?.filterIsInstance<MealPlanDay>() }
            val firstDayIndex = firstDayIndex
            journalColumn?.let {
                val unusedColor = ContextCompat.getColor(itemView.context, ColorIds.emptyCellText)
                val valueColor = ContextCompat.getColor(itemView.context, ColorIds.filledCellText)
                entries?.run {
                    // Cell k shows day firstDayIndex + k before normalization. For example, with
                    // firstDayIndex 5, cell0 gets 5 and cell6 gets 11.
                    updateSingleCellText(entries, cell0, firstDayIndex,
                        journalColumn,
                        valueColor, unusedColor, coroutineScope
                    )
                    updateSingleCellText(entries, cell1, firstDayIndex + 1,
                        journalColumn,
                        valueColor, unusedColor, coroutineScope
                    )
                    updateSingleCellText(entries, cell2, firstDayIndex + 2,
                        journalColumn,
                        valueColor, unusedColor, coroutineScope
                    )
                    updateSingleCellText(entries, cell3, firstDayIndex + 3,
                        journalColumn,
                        valueColor, unusedColor, coroutineScope
                    )
                    updateSingleCellText(entries, cell4, firstDayIndex + 4,
                        journalColumn,
                        valueColor, unusedColor, coroutineScope
                    )
                    updateSingleCellText(entries, cell5, firstDayIndex + 5,
                        journalColumn,
                        valueColor, unusedColor, coroutineScope
                    )
                    updateSingleCellText(entries, cell6, firstDayIndex + 6,
                        journalColumn,
                        valueColor, unusedColor, coroutineScope
                    )
                }
            }
        }

        private fun updateSingleCellText(
            entries: List<MealPlanDay>,
            cell: TextView?,
            dayIndex: Int,
            journalColumn: JournalColumn,
            valueColor: Int,
            unusedColor: Int,
            coroutineScope: CoroutineScope
        ) {
            // The raw index goes through Utils.normalizeDayOfWeek before it is compared with each
            // day's position.
            val dayOfWeek = Utils.normalizeDayOfWeek(dayIndex)
            val itemContext = contentView.context
            // The first entry whose position equals the normalized day is used. If none match, a
            // newly built default MealPlanDay supplies the totals and has no entries.
            val day = StreamSupport.stream(entries)
                .filter { d: MealPlanDay -> isSameDayOfWeek(dayOfWeek, d) }
                .findFirst()
                .orElse(MealPlanDay())

            val value = journalColumn.getMealPlannerNutrientValue(day.totals)

            // A null entries list and an empty one both count as having no entries.
            val hasEntries = day.entries?.size?.let { it > 0 } ?: false
            cell?.let { styleCell(itemContext, it, hasEntries, valueColor, unusedColor) }

            // Days without entries show "+" so the user can add food to them
            var valueText = "+"
            // Every cell is reset to "+" first, so a reused cell never keeps an older number while
            // formatting runs. onDayClicked relies on this prefix to choose the add-food path.
            cell?.text = valueText
            if (hasEntries) {
                // Formatting is a suspend call, so the number is written back later from the
                // coroutine. Until then, a filled day can briefly show "+".
                coroutineScope.launch {
                    valueText = formatNutrientValue(
                        itemContext,
                        value,
                    )
                    cell?.text = valueText
                }
            }
        }

        private fun isSameDayOfWeek(
            dayOfWeek: Int,
            d: MealPlanDay
        ) = d.position == dayOfWeek

        private fun styleCell(
            context: Context,
            cell: TextView,
            hasEntries: Boolean,
            valueColor: Int,
            unusedColor: Int
        ) {
            // Filled cells get the filled background and are right-aligned and vertically
            // centered. Empty cells get the empty background and are fully centered.
            val bgResourceId = if (hasEntries) DrawableIds.filledCellBackground else DrawableIds.emptyCellBackground
            cell.gravity = if (hasEntries) Gravity.CENTER_VERTICAL.or(Gravity.END) else Gravity.CENTER
            // A filled cell with no end padding gets the cellPaddingEnd dimension; otherwise its
            // current end padding is kept. Start, top and bottom padding are always reset to 0.
            val padding = run {
                val paddingEnd = cell.paddingEnd
                if (hasEntries && paddingEnd <= 0) {
                    context.resources.getDimensionPixelSize(DimenIds.cellPaddingEnd)
                } else {
                    paddingEnd
                }
            }
            cell.setPadding(0, 0, padding, 0)
            cell.background = ContextCompat.getDrawable(context, bgResourceId)
            val textColor = if (hasEntries) valueColor else unusedColor
            cell.setTextColor(textColor)
        }

        private fun onDayClicked(view: View) {
            // This only works inside MealPlannerCalendarAdapter, and any other adapter throws
            // ClassCastException here.
            val adapter = mAdapter as MealPlannerCalendarAdapter
            val firstDayOfWeek = firstDayIndex
            // Each cell's tag holds its day offset from the first day of the row
            val pos: Int = view.tag.toString().toInt()
            // For example, firstDayIndex 3 and tag "2" give normalizeDayOfWeek(5).
            val dayOfWeek = Utils.normalizeDayOfWeek(firstDayOfWeek + pos)

            // The extras give the target screen the meal type, the day, a flag that the request
            // comes from the meal plan, and the adapter's result receiver.
            val intent = Intent()
            intent.putExtra("foods_meal_type_local_id", mealType?.localOrdinal)
            intent.putExtra("meal_plan_day_of_week", dayOfWeek)
            intent.putExtra("meal_plan_is_from_meal_plan", true)
            intent.putExtra("result_receiver_meal_plan_result_receiver", adapter.getAddedFoodResultReceiver())

            val cell = view as TextView
            val cellText = cell.text.toString()
            // Empty text or a leading "+" is treated as a day without entries and opens the
            // add-food screen with request code 0. Any other text shows the entries dialog, but
            // only when both plan and meal type are set.
            if (TextUtils.isEmpty(cellText) || cellText.startsWith("+", true)) {
                adapter.fragment.launchScreenForResult(GlobalNavigatorKey.FoodJournalAdd, intent, 0)
            } else {
                val mPlan = mealPlan
                mPlan?.let { plan ->
                    mealType?.let { mType ->
                        coroutineScope.launch {
                            // The dialog's energy column comes from the user's kilojoule setting,
                            // not from the row's journalColumn.
                            val isKilo = WidgetComponentProvider()
                                .getUtilityHelper(view.context)
                                .isKilojoules(view.context)

                            adapter.showEntriesDialog(
                                plan,
                                mType,
                                dayOfWeek,
                                if (isKilo) JournalColumn.KiloJoules else JournalColumn.Energy
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Meal type and plan must be set on the holder before updateMealIcon and updateCells read
     * them. The adapter, position and payloads are ignored, so every bind redraws the whole row.
     */
    fun bindCalendarRow(
        adapter: FlexibleAdapter<*>,
        holder: CalendarMealRowViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.setMealType(mealType)
        holder.setMealPlan(mealPlan)
        holder.updateMealIcon()
        holder.updateCells(journalColumn, coroutineScope)
        holder.setRowHeight(rowHeight)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: CalendarMealRowViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindCalendarRow(adapter, holder, position, payloads)
    }

    /**
     * A holder keeps the firstDayIndex and scope of the item that created it even when it is
     * rebound to another item. rowHeight, by contrast, is applied again on each bind.
     */
    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ) = CalendarMealRowViewHolder(view, adapter, firstDayIndex, rowHeight, coroutineScope)

    override fun getLayoutRes() = LayoutIds.meal_planner_calendar_meal_row

    /**
     * Matches equals, since both depend only on serverId.
     */
    override fun hashCode(): Int = serverId

    override fun equals(other: Any?) =
        other != null && other is MealPlannerCalendarMealRowItem && serverId == other.serverId

    /**
     * Only the stored plan changes here; the visible cells update on the next bind.
     */
    fun setMealPlan(mealPlan: MealPlan) {
        this.mealPlan = mealPlan
    }

    companion object {
        private const val TAG = "MealPlannerCalendarTitleRowItem"
    }
}
