/*
 * Builds the active exercise card: a title view, then a vertical container holding a separator,
 * one row per exercise entry and an expandable bottom card. bind removes all existing children
 * first, so each call rebuilds the whole card from the given row data instead of appending to it.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.selrobex.android.features.feature_exercise.R
import com.selrobex.android.features.feature_exercise.view_model.ExerciseViewModel
import ui.exercise.binding.SyleNorBinding
import app.exercise.ExerciseView

class SyleNorActiveExerciseHolder(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Shared params for separators: full width and wrap-content height, so with minimumHeight 1
     * each separator draws as a one-pixel line.
     */
    private val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    /**
     * Adds the factory's view, then a separator only when the row asks for one.
     */
    private fun addAdapterRow(
        layout: LinearLayout,
        adapter: ExerciseAddViewFactory,
        needSeparator: Boolean,
        context: Context
    ) {
        layout.addView(adapter.createView(context))
        if (needSeparator)
            addSeparator(layout, context)
    }

    private fun addSeparator(group: LinearLayout, ctx: Context) {
        group.addView(ImageView(ctx).apply {
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.separator))
            minimumHeight = 1
        }, layoutParams)
    }

    fun bind(
        activeExerciseRow: ExerciseViewModel.ViewState.ActiveExerciseRow,
        reactor: ExerciseView,
        binding: SyleNorBinding
    ) {
        removeAllViews()

        val itemHolder = LinearLayout(context).apply {
            // With splitting off, a multi-touch gesture is not divided among child rows, so two
            // rows cannot take touches at once.
            isMotionEventSplittingEnabled = false
            orientation = LinearLayout.VERTICAL
        }
        // The title item gets the totals, the energy validity flag, both expansion flags,
        // itemHolder, reactor and binding.
        val titleItem = ExerciseEntryItem(
            activeExerciseRow.exerciseTitleRow.totalMinutes,
            activeExerciseRow.exerciseTitleRow.totalEnergy,
            itemHolder,
            true,
            activeExerciseRow.exerciseTitleRow.hasValidEnergy,
            activeExerciseRow.exerciseTitleRow.activeExerciseRowExpanded,
            activeExerciseRow.exerciseTitleRow.nonActiveExerciseRowExpanded,
            reactor,
            binding
        )
        addView(titleItem.createView(context))
        // This separator goes into itemHolder before any entry row, so it sits directly under the
        // title.
        addSeparator(itemHolder, context)
        addView(itemHolder)

        // A null item list gives a card with only the title and the bottom card.
        activeExerciseRow.exerciseItemRow?.forEach {
            val newViewFactory = ExerciseEntryItemView(it.entry, reactor)
            val needSeparator = it.needSeparator
            addAdapterRow(itemHolder, newViewFactory, needSeparator, context)
        }

        // no separator after the bottom card
        val cardItem = ExpandableCardItem(
            this,
            itemHolder,
            true,
            reactor,
            binding,
            activeExerciseRow.exerciseBottomRow.activeExerciseRowExpanded,
            activeExerciseRow.exerciseBottomRow.nonActiveExerciseRowExpanded
        )

        // Added last into itemHolder, so the bottom card always sits below every entry row.
        addAdapterRow(itemHolder, cardItem, false, context)
    }
}
