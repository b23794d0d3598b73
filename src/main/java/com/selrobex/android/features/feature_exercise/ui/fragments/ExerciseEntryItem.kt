/*
 * Builds one exercise-list row in one of two layouts chosen by `checked`. The entry layout shows a
 * title, a coloured count, a formatted amount, an add button and an expand arrow. The summary
 * layout shows an optionally tinted icon, a combined label, a coloured count and the amount.
 * createView fills the row, applies the expansion state without animation, and hides the child
 * container when amount or number is not positive. A click on the header notifies the reactor and
 * reapplies the state with a 150 ms transition inside binding.activeList.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.exercise.ExerciseView
import com.selrobex.android.cores.core_common_components.FSImageView
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.R.color as ExerciseColors
import com.selrobex.android.R.id as ExerciseIds
import com.selrobex.android.R.layout as ExerciseLayouts
import com.selrobex.android.R.string as ExerciseStrings
import ui.exercise.binding.SyleNorBinding

/**
 * amount is passed to ActivityEntry.formatDuration and also controls the arrow and whether the
 * header is enabled. number is the count shown in colour. itemsHolder is the child container whose
 * visibility is switched.
 */
class ExerciseEntryItem(
    private var amount: Int,
    private var number: Int,
    private var itemsHolder: LinearLayout,
    private var checked: Boolean,
    private var iconVisible: Boolean,
    private var expandedVisible: Boolean,
    private var collapsedVisible: Boolean,
    private val reactor: ExerciseView,
    private val binding: SyleNorBinding
) : ExerciseAddViewFactory {

    /**
     * Ignores the clicked view and only asks the reactor to refresh.
     */
    private fun onAddClicked(v: View?) {
        reactor.onDiaryRefresh()
    }

    private fun onToggleClicked(convertView: View, v: View?) {
        // The reactor is told the current checked value before the layout is changed.
        reactor.onEditModeChanged(checked)
        updateExpansion(convertView, itemsHolder, checked, true)
    }

    private fun updateExpansion(
        convertView: View, entriesView: View, checked: Boolean, animate: Boolean
    ) {
        // expandedVisible applies to checked rows and collapsedVisible to others. For example,
        // checked=false with collapsedVisible=false gives GONE.
        val newExpanded = if (checked) expandedVisible else collapsedVisible
        val duration = 150L
        // beginDelayedTransition must run before the visibility change so it can record the
        // starting layout. Every change under binding.activeList then animates over 150 ms.
        if (animate) {
            val transition: TransitionSet = AutoTransition()
            transition.duration = duration
            TransitionManager.beginDelayedTransition(binding.activeList, transition)
        }
        entriesView.visibility = if (newExpanded) View.VISIBLE else View.GONE
        // The header id must match the inflated layout, because only the entry layout is looked up
        // by entryHeader and only the summary layout by summaryHeader. The nested condition equals
        // newExpanded.
        convertView.findViewById<View>(if (checked) ExerciseIds.entryHeader else ExerciseIds.summaryHeader)
            .setBackgroundColor(
                ContextCompat.getColor(
                    convertView.context,
                    if (if (checked) expandedVisible else collapsedVisible) ExerciseColors.expandedHeaderColor else ExerciseColors.collapsedHeaderColor)
            )
        convertView.findViewById<View>(ExerciseIds.expandedIndicator)
            .visibility = if (if (checked) expandedVisible else collapsedVisible) View.VISIBLE else View.GONE
        val indicatorView = convertView.findViewById<ImageView>(ExerciseIds.expandArrow)
        // The rotation is skipped when the arrow is not visible, for example an entry row with
        // amount 0, where the arrow was set INVISIBLE.
        if (indicatorView.visibility != View.VISIBLE) return
        // Expanded turns 0→180 and collapsed turns 180→360, which ends at the same angle as 0.
        // fillAfter keeps the final angle, so the arrow does not snap back when the animation
        // ends.
        val fromDegrees = if (newExpanded) 0f else 180f
        val toDegrees = if (newExpanded) 180f else 360f
        val anim = RotateAnimation(
            fromDegrees,
            toDegrees,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        // A zero duration on the first build makes the arrow jump straight to its angle.
        anim.duration = if (animate) duration else 0
        anim.fillAfter = true
        indicatorView.startAnimation(anim)
    }

    override fun createView(context: Context): View {
        var spanSettable: Any
        val convertView =
            View.inflate(context, if (checked) ExerciseLayouts.entryItem else ExerciseLayouts.summaryItem, null)
        // For example, number 12 gives "12", and the span covers the range 0 to 2.
        val amountTxt = number.toString()
        var sb = SpannableStringBuilder(amountTxt)
        if (checked) {
            spanSettable = ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    ExerciseColors.entryCountColor
                )
            )
            // SPAN_INCLUSIVE_INCLUSIVE also colours text that is later inserted at either edge of
            // the span.
            sb.setSpan(spanSettable, 0, amountTxt.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            (convertView.findViewById<View>(ExerciseIds.entryTitleText) as TextView).text = context.getString(
                ExerciseStrings.entryTitle
            )
            (convertView.findViewById<View>(ExerciseIds.entryCountText) as TextView).text = sb

            val amountTxtView = convertView.findViewById<TextView>(ExerciseIds.entryAmountText)
            val arrow = convertView.findViewById<ImageView>(ExerciseIds.expandArrow)
            // A positive amount shows the formatted duration and the arrow. Otherwise the text is
            // "0 " plus the unit string, and the arrow is INVISIBLE, so it keeps its space in the
            // layout.
            if (amount > 0) {
                amountTxtView.text =
                    ActivityEntry.formatDuration(context, amount, false)
                arrow.visibility = View.VISIBLE
            } else {
                amountTxtView.text = ("0 " + context.getString(
                    ExerciseStrings.amountUnit
                ))
                arrow.visibility = View.INVISIBLE
            }
            convertView.findViewById<View>(ExerciseIds.entryAddButton)
                .setOnClickListener { onAddClicked(it) }
        } else {
            val iconState = iconVisible
            spanSettable = ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    ExerciseColors.summaryCountColor
                )
            )
            sb.setSpan(spanSettable, 0, amountTxt.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            val iconView =
                convertView.findViewById<View>(ExerciseIds.summaryIcon) as FSImageView
            // The tint is applied only when iconVisible is true. Otherwise the icon stays as
            // inflated.
            if (iconState) iconView.applyEnabledTint()
            val labelView =
                convertView.findViewById<View>(ExerciseIds.summaryLabelText) as TextView
            labelView.text = (context.getString(
                ExerciseStrings.summaryLabelFirst
            ) + "/" + context.getString(
                ExerciseStrings.summaryLabelSecond
            ))
            (convertView.findViewById<View>(ExerciseIds.summaryCountText) as TextView).text = sb
            (convertView.findViewById<View>(ExerciseIds.summaryAmountText) as TextView).text =
                ActivityEntry.formatDuration(context, amount, false)
        }
        // The initial state is applied with animate=false, so no transition starts while the row
        // is being built.
        updateExpansion(convertView, itemsHolder, checked, false)
        val toggleView = convertView.findViewById<View>(if (checked) ExerciseIds.entryHeader else ExerciseIds.summaryHeader)
        // This runs after updateExpansion, so it overrides the state just applied. For example,
        // amount 120 with number 0 still hides itemsHolder.
        if (amount <= 0 || number <= 0) itemsHolder.visibility = View.GONE


        // Only entry headers are disabled, and only when amount is 0 or less. Summary headers keep
        // their default enabled state.
        if (checked) toggleView.isEnabled = (if (amount <= 0) false else true)

        toggleView.setOnClickListener { onToggleClicked(convertView, it) }
        return convertView
    }
}
