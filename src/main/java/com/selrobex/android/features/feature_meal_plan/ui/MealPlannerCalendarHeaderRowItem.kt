/*
 * Builds a fixed header row of seven weekday labels for a FlexibleAdapter list, starting from a
 * day offset given to the item. The item supplies the layout and passes that offset into the view
 * holder. The holder finds seven TextViews and fills them once, in its constructor, by moving one
 * shared Calendar to each successive day and formatting it. Adapter binding does nothing, so the
 * labels never change after the holder is created.
 */
package com.selrobex.android.features.feature_meal_plan.ui

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.util.Utils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import java.util.Calendar
import java.util.Locale

class MealPlannerCalendarHeaderRowItem(
    private val firstDayOffset: Int
) : AbstractFlexibleItem<MealPlannerCalendarHeaderRowItem.CalendarTitleViewHolder>() {
    /**
     * Constant shared by every instance; equals and hashCode use only this, so any two header
     * items compare equal even with different firstDayOffset values.
     */
    private val itemId = -1
    override fun getLayoutRes(): Int {
        return LayoutIds.mealPlannerCalendarTitleRow
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: CalendarTitleViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindHolder(adapter, holder, position, payloads)
    }

    /**
     * Intentionally empty, so rebinding a recycled holder keeps the labels set in its init.
     */
    fun bindHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: CalendarTitleViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): CalendarTitleViewHolder {
        // firstDayOffset becomes the holder's starting dayIndex, which bindDays then advances.
        return CalendarTitleViewHolder(view, adapter, firstDayOffset)
    }

    override fun equals(other: Any?): Boolean {
        if (other != null && other is MealPlannerCalendarHeaderRowItem) {
            if (itemId == other.itemId) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return itemId
    }

    class CalendarTitleViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        private var dayIndex: Int
    ) : BaseMealPlannerViewHolder(view, adapter) {

        private var firstDayText: TextView? = null
        private var secondDayText: TextView? = null
        private var thirdDayText: TextView? = null
        private var fourthDayText: TextView? = null
        private var fifthDayText: TextView? = null
        private var sixthDayText: TextView? = null
        private var seventhDayText: TextView? = null

        init {
            firstDayText = view.findViewById(IdResources.firstDayText)
            secondDayText = view.findViewById(IdResources.secondDayText)
            thirdDayText = view.findViewById(IdResources.thirdDayText)
            fourthDayText = view.findViewById(IdResources.fourthDayText)
            fifthDayText = view.findViewById(IdResources.fifthDayText)
            sixthDayText = view.findViewById(IdResources.sixthDayText)
            seventhDayText = view.findViewById(IdResources.seventhDayText)

            // Must run after every findViewById above, since bindDays skips any label still null.
            bindDays()
        }

        /**
         * Sets the weekday inside the calendar's current week from the normalized offset, then
         * formats it with a pattern read from a string resource through the TextView's context.
         */
        private fun setDayText(textView: TextView, date: Calendar, offset: Int) {
            date[Calendar.DAY_OF_WEEK] = Utils.instance.normalizeDayOfWeek(offset)
            textView.text = DateFormat.format(textView.context.getString(StringIds.EEE), date)
        }

        private fun bindDays() {
            // One Calendar is reused for all seven labels; each call overwrites DAY_OF_WEEK, so
            // the call order alone decides which day each label shows.
            val date = Calendar.getInstance(Locale.US)
            firstDayText?.let {
                // Post-increment hands out consecutive offsets: with firstDayOffset 2 the labels
                // get 2, 3, 4, 5, 6, 7 and 8. A missing view consumes no offset, so later labels
                // shift back by one.
                setDayText(it, date, dayIndex++)
            }
            secondDayText?.let {
                setDayText(it, date, dayIndex++)
            }
            thirdDayText?.let {
                setDayText(it, date, dayIndex++)
            }
            fourthDayText?.let {
                setDayText(it, date, dayIndex++)
            }
            fifthDayText?.let {
                setDayText(it, date, dayIndex++)
            }
            sixthDayText?.let {
                setDayText(it, date, dayIndex++)
            }
            seventhDayText?.let {
                // No increment here, as this is the last label.
                setDayText(it, date, dayIndex)
            }
        }
    }

    companion object {
        private const val TAG = "MealPlannerCalendarTitleRowItem"
    }
}
