/*
 * Shows a list of meal plan durations as tappable week rows, formatting each range in a coroutine
 * launched in the supplied scope. A tap first asks the dismisser to close, then hands the
 * presenter the tapped duration. It also passes every planned and listed duration combined, plus
 * the plan name and overview given at construction.
 */
package com.selrobex.android.features.feature_meal_plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MealPlannerScheduledWeeksAdapter(
    private val mealPlanDurations: List<MealPlanDuration>,
    private val context: Context,
    private val calendarPickerPresenter: CalendarPickerPresenter,
    private val allPlanedDurations: List<MealPlanDuration>,
    private val mealPlanName: String,
    private val mealPlanOverview: MealPlanOverview,
    private val moreDatesDismisser: MoreDatesDismisser,
    private val coroutineScope: CoroutineScope
) : RecyclerView.Adapter<MealPlannerScheduledWeeksAdapter.WeekViewHolder>() {

    interface CalendarPickerPresenter {
        fun onWeekSelected(
            excludeFromSelectionList: List<MealPlanDuration>,
            selectedDuration: MealPlanDuration,
            mealPlanName: String,
            mealPlanOverview: MealPlanOverview
        )
    }

    interface MoreDatesDismisser {
        fun dismissMoreDates()
    }

    /**
     * weekText is nullable, so if the layout lacks that view, binding skips both the text and the
     * click listener.
     */
    inner class WeekViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val weekText: TextView? = itemView.findViewById(IdResources.weekPanelText)
        var formatJob: Job? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.scheduledWeekItem, parent, false)
        return WeekViewHolder(view)
    }

    override fun onBindViewHolder(holder: WeekViewHolder, position: Int) {
        val duration = mealPlanDurations[position]

        // Bind week text
        holder.formatJob?.cancel()
        holder.formatJob = coroutineScope.launch {
            val formatted = duration.formatRange(context)
            // Checked because cancel only marks the job; if formatRange returns without observing
            // the cancellation, this stops a stale range from overwriting a reused row.
            if (isActive) holder.weekText?.text = formatted
        }

        // Add click listener
        holder.weekText?.setOnClickListener {
            // Built fresh on each tap, with planned durations first and then this list's, so 3
            // planned and 2 listed give 5 entries, with any duplicates kept.
            val allDurations = ArrayList<MealPlanDuration>()
            allDurations.addAll(allPlanedDurations)
            allDurations.addAll(mealPlanDurations)

            // Call dismissMoreDates first
            moreDatesDismisser.dismissMoreDates()
            // Then call onWeekSelected
            calendarPickerPresenter.onWeekSelected(allDurations, duration, mealPlanName, mealPlanOverview)
        }
    }

    override fun getItemCount(): Int = mealPlanDurations.size
}
