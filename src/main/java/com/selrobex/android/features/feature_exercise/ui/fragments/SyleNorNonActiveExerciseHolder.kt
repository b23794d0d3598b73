/*
 * Builds the stacked views for one non-active exercise section from a view-state snapshot. bind is
 * the entry point. It clears old children, then either shows a third-party title and stops, or
 * shows a title entry followed by a vertical group of item rows and a closing expandable card.
 * addRow turns any row factory into a view and may append a divider after it, and calling bind
 * again replaces the content rather than adding to it.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.exercise.ExerciseView
import com.selrobex.android.R.color as ExerciseResources
import com.selrobex.android.features.feature_exercise.view_model.ExerciseViewModel
import ui.exercise.binding.SyleNorBinding

class SyleNorNonActiveExerciseHolder
    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {

        // One params object is shared by every divider: full width, with height taken from the
        // content, so the 1-pixel minimum height sets how thick a divider is.
        private val itemLayoutParams =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)

        // Adds the factory's view to group, then adds a divider only when needSeparator is true.
        private fun addRow(
            group: LinearLayout,
            vf: ExerciseAddViewFactory,
            needSeparator: Boolean,
            ctx: Context
        ) {
            group.addView(vf.createView(ctx))

            if (needSeparator) addSeparator(group, ctx)
        }

        // A divider is an ImageView with no image, only a background color, so minimumHeight = 1
        // is what keeps it visible.
        private fun addSeparator(group: LinearLayout, ctx: Context) {
            group.addView(
                ImageView(ctx).apply {
                    setBackgroundColor(ContextCompat.getColor(ctx, ExerciseResources.dividerColor))
                    minimumHeight = 1
                },
                itemLayoutParams
            )
        }

        fun bind(
            section: ExerciseViewModel.ViewState.InActiveExerciseRow,
            viewReactor: ExerciseView,
            viewBinding: SyleNorBinding) {
            removeAllViews()

            // The third-party title view is added straight to this holder, not to group, so group
            // holds only the divider. The return skips the title entry, the item rows and the
            // card.
            section.exerciseTitleThirdPartyRow?.also { thirdPartyRow ->
                val group = LinearLayout(context).apply {
                    isMotionEventSplittingEnabled = false
                    orientation = LinearLayout.VERTICAL
                }

                // When activitySource is null no title view is created, but the divider and group
                // are still added.
                thirdPartyRow.activitySource?.run {
                    ExerciseTitleThirdPartyRowAdapter(
                        thirdPartyRow.totalSteps,
                        thirdPartyRow.totalEnergy,
                        this,
                        this@SyleNorNonActiveExerciseHolder).also {
                        addView(it.createView(context))
                    }
                }

                addSeparator(group, context)

                addView(group)
                return
            }

            val group = LinearLayout(context).apply {
                isMotionEventSplittingEnabled = false
                orientation = LinearLayout.VERTICAL
            }

            // A missing title row still produces an entry, with 0 minutes, 0 calories and every
            // flag set to false.
            section.exerciseTitleRow.let {
                val minutes = it?.totalMinutes ?: 0
                val calories = it?.totalEnergy ?: 0
                val isActiveExercise = it?.isActiveExercise ?: false
                val hasValidEnergy = it?.hasValidEnergy ?: false

                // The entry's view goes into this holder ahead of group, so it sits above all the
                // rows.
                ExerciseEntryItem(
                    minutes,
                    calories,
                    group,
                    isActiveExercise,
                    hasValidEnergy,
                    hasValidEnergy,
                    it?.nonActiveExerciseRowExpanded ?: false,
                    viewReactor,
                    viewBinding
                ).also { exerciseEntryItem ->
                    addView(exerciseEntryItem.createView(context))
                }

                addSeparator(group, context)
            }

            addView(group)

            // A null list adds no rows. Each row's needSeparator decides whether a divider follows
            // it.
            section.exerciseItemRow?.forEach { vfi ->
                val ehi = vfi.entry

                ExerciseEntryItemView(
                    ehi,
                    viewReactor).also {
                    addRow(
                        group, it, vfi.needSeparator, context
                    )
                }
            }

            // Each expansion flag falls back to false when its row is absent; for example, with no
            // bottom row, areActiveExerciseRowExpanded is false.
            val activeExerciseRowExpanded = section.exerciseBottomRow?.activeExerciseRowExpanded
            val titleRowExpanded = section.exerciseTitleRow?.nonActiveExerciseRowExpanded
            val areActiveExerciseRowExpanded = activeExerciseRowExpanded ?: false
            val isNonActiveExerciseRowExpanded = titleRowExpanded ?: false
            ExpandableCardItem(
                this,
                group,
                false,
                viewReactor,
                viewBinding,
                areActiveExerciseRowExpanded,
                isNonActiveExerciseRowExpanded).also {
                // The card is always the last child of group, with no divider after it.
                addRow(group, it, false, context)
            }
        }
    }
