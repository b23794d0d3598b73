/*
 * Renders one meal plan entry as a swipeable row in a FlexibleAdapter list. The item holds the
 * entry, the journal column that decides how energy is computed, a selected flag and a coroutine
 * scope. createViewHolder hands the scope to the holder, and bindRow passes the rest to
 * DialogEntryRowViewHolder.bind. The holder looks up its child views once, stores the entry and
 * position on each bind, and uses them when the expand view is clicked or the swipe layout opens;
 * both paths call into the adapter, which must be a MealPlannerEntriesAdapter. Name and energy
 * text are set inside a launched coroutine, while serving text, divider and recipe indicator are
 * set at once.
 */
package com.selrobex.android.features.feature_meal_plan.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selrobex.android.cores.core_common_components.FSSwipeRevealLayout
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.features.feature_meal_plan.adapter.MealPlannerEntriesAdapter
import com.selrobex.android.util.Utils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.layout as LayoutIds

class MealPlannerDialogEntryRowItem(private val entry: MealPlanEntry,
                                    private val journalColumn: JournalColumn,
                                    private var selected: Boolean,
                                    private val coroutineScope: CoroutineScope) :
    AbstractFlexibleItem<MealPlannerDialogEntryRowItem.DialogEntryRowViewHolder>() {

    override fun getLayoutRes(): Int {
        return LayoutIds.meal_planner_dialog_entry_row
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: DialogEntryRowViewHolder,
                                position: Int,
                                payloads: MutableList<Any>) {
        bindRow(adapter, holder, position, payloads)
    }

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<IFlexible<*>>): DialogEntryRowViewHolder {
        return DialogEntryRowViewHolder(view, adapter, coroutineScope)
    }

    fun bindRow(adapter: FlexibleAdapter<IFlexible<*>>,
                holder: DialogEntryRowViewHolder,
                position: Int,
                payloads: MutableList<Any>) {
        // The selected flag is passed as isBottomHidden, so a true value hides the divider of this
        // row.
        holder.bind(entry, journalColumn, selected, position)
    }

    /**
     * Two items match only when both entry id and sequenceId match, so an unsaved entry is told
     * apart from others by its sequenceId.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is MealPlannerDialogEntryRowItem) return false
        return entry.id == other.entry.id &&
                entry.sequenceId == other.entry.sequenceId
    }

    /**
     * Persisted entries hash by id and the others by sequenceId, narrowed to Int; items that are
     * equal share both values, so they always hash alike.
     */
    override fun hashCode(): Int {
        return when {
            entry.isPersisted -> entry.id
            else -> entry.sequenceId
        }.toInt()
    }

    class DialogEntryRowViewHolder(view: View,
                             adapter: FlexibleAdapter<*>,
                                   private val coroutineScope: CoroutineScope
    ) : BaseMealPlannerViewHolder(view, adapter) {
        private var titleView: TextView? = null
        private var subtitleView: TextView? = null
        private var servingView: TextView? = null
        private var dividerView: View? = null
        private var extraView: View? = null
        private var swipeLayout: FSSwipeRevealLayout? = null
        private var expandView: View? = null
        private var recipeIndicatorView: View? = null
        /**
         * Null and 0 until the first bind; the click and swipe callbacks read these fields to know
         * which entry to act on.
         */
        private var entry: MealPlanEntry? = null
        private var position: Int = 0

        init {
            titleView = view.findViewById(IdResources.entry_title)
            subtitleView = view.findViewById(IdResources.entry_energy)
            servingView = view.findViewById(IdResources.entry_serving_description)
            dividerView = view.findViewById(IdResources.entry_divider)
            extraView = view.findViewById(IdResources.entry_extra)
            swipeLayout = view.findViewById(IdResources.entry_swipe_layout)
            expandView = view.findViewById(IdResources.entry_expand)
            recipeIndicatorView = view.findViewById(IdResources.entry_recipe_indicator)

            // Registered once per holder, but it reads the entry and position fields when clicked,
            // so it follows whichever bind ran last.
            expandView?.setOnClickListener {
                notifyEntryClicked(it)
            }
        }

        /**
         * Does nothing before the first bind, while entry is still null. The cast requires the
         * holder's adapter to be a MealPlannerEntriesAdapter; any other adapter throws
         * ClassCastException.
         */
        fun notifyEntryClicked(view: View) {
            entry?.let { entry ->
                (mAdapter as MealPlannerEntriesAdapter).openEntryEditor(entry, position)
            }
        }

        fun getSubtitleView(): TextView? {
            return subtitleView
        }

        fun getTitleView(): TextView? {
            return titleView
        }

        fun bind(entry: MealPlanEntry, journalColumn: JournalColumn, isBottomHidden: Boolean, position: Int) {
            this.entry = entry
            this.position = position

            // Each bind installs a new listener that replaces the previous one and captures this
            // bind's entry and position; opening the row passes them to replaceEntries, which
            // needs the adapter to be a MealPlannerEntriesAdapter.
            swipeLayout?.setSwipeListener(object : FSSwipeRevealLayout.SimpleSwipeListener() {
                override fun onOpened(layout: FSSwipeRevealLayout?) {
                    super.onOpened(layout)
                    (mAdapter as MealPlannerEntriesAdapter).replaceEntries(entry, position)
                }
            })

            // Read before the launch so the coroutine works with a local value; it is null when
            // the layout has no title view, and then the subtitle is cleared.
            val context: Context? = titleView?.context
            // Name and subtitle are filled in when this coroutine runs, while the fields set below
            // this block are filled in synchronously during bind.
            coroutineScope.launch {
                // kilojoules need the context to be converted, other columns use the stored energy
                val energy = if (journalColumn != JournalColumn.KiloJoules) {
                    entry.getEnergyPerEntry()
                } else {
                    context?.let { entry.getEnergyPerEntry(it) }
                }
                titleView?.text = entry.getName()
                subtitleView?.apply {
                    // Both values are needed to format the amount; if either is null, for example
                    // a kilojoules column with no context, the text is set to null so no stale
                    // energy is left from an earlier entry.
                    text = if (context != null && energy != null) Utils.printAmount(context, energy, 0) else null
                }
            }

            servingView?.text = entry.servingDescription
            // GONE removes the divider's space, so hidden dividers do not leave a gap between
            // rows.
            dividerView?.visibility = if (isBottomHidden) View.GONE else View.VISIBLE
            // INVISIBLE rather than GONE keeps the indicator's space, so recipe and non-recipe
            // rows keep the same layout.
            recipeIndicatorView?.visibility  = when {
                entry.isRecipe -> View.VISIBLE
                else -> View.INVISIBLE
            }
        }
    }

    companion object {
        private const val TAG = "MealPlannerCalendarTitleRowItem"
    }
}
