/*
 * Inflates a card layout and wires its cardHeader to a click handler. The handler notifies the
 * reactor with `expanded` and restyles the constructor-supplied cardHolder and entriesHolder, not
 * the view returned by createView. The restyling always runs a 150 ms transition on
 * binding.activeList and, when the arrow is visible, a rotation. The header colour, the indicator
 * and the entries' visibility come from expandedVisible when expanded is true and from
 * collapsedVisible otherwise.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.exercise.ExerciseView
import com.selrobex.android.R.color as ExerciseColors
import com.selrobex.android.R.id as ExerciseIds
import com.selrobex.android.R.layout as ExerciseLayouts
import ui.exercise.binding.SyleNorBinding

/**
 * cardHolder is the view searched for the header, the indicator and the arrow. entriesHolder is
 * the container whose visibility is switched.
 */
class ExpandableCardItem(
    private var cardHolder: View,
    private var entriesHolder: LinearLayout,
    private var expanded: Boolean,
    private val reactor: ExerciseView,
    private val binding: SyleNorBinding,
    private val expandedVisible: Boolean, private val collapsedVisible: Boolean
) : ExerciseAddViewFactory {


    private fun onCardClicked(v: View) {
        // The reactor hears the current expanded value before the card is restyled.
        reactor.onEditModeChanged(expanded)
        updateCard(cardHolder, entriesHolder, expanded)
    }

    private fun updateCard(convertView: View, entriesView: View, expanded : Boolean) {
        // For example, expanded=true with expandedVisible=false gives GONE for the entries and the
        // collapsed header colour.
        val newExpanded = if (expanded) expandedVisible else collapsedVisible
        val duration = 150L
        val transition: TransitionSet = AutoTransition()
        transition.duration = duration
        // The transition starts before the visibility change, so the change animates instead of
        // jumping.
        TransitionManager.beginDelayedTransition(binding.activeList, transition)
        entriesView.visibility = if (newExpanded) View.VISIBLE else View.GONE

        // The header looked up depends on expanded, so cardHolder must contain the matching
        // entryHeader or summaryHeader id.
        convertView.findViewById<View>(if (expanded) ExerciseIds.entryHeader else ExerciseIds.summaryHeader).setBackgroundColor(ContextCompat.getColor(
            convertView.context, if(if (expanded) expandedVisible else collapsedVisible) ExerciseColors.expandedHeaderColor else ExerciseColors.collapsedHeaderColor))

        convertView.findViewById<View>(ExerciseIds.expandedIndicator).visibility = if(if (expanded) expandedVisible else collapsedVisible) View.VISIBLE else View.GONE

        val indicatorView: ImageView =
            convertView.findViewById<ImageView>(ExerciseIds.expandArrow)
        // If the arrow is not visible, the method returns before any rotation runs.
        if (indicatorView.visibility != View.VISIBLE) return
        // Expanded turns 0→180 and collapsed turns 180→360. fillAfter holds the end angle after
        // the animation.
        val fromDegrees = if (newExpanded) 0f else 180f
        val toDegrees = if (newExpanded) 180f else 360f
        val anim: Animation = RotateAnimation(
            fromDegrees,
            toDegrees,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        anim.duration = duration
        anim.fillAfter = true
        indicatorView.startAnimation(anim)
    }

    override fun createView(context: Context): View {
        val convertView =
            View.inflate(context, ExerciseLayouts.expandableCard, null)

        // Only cardHeader receives a listener. The rest of the card does not react to clicks here.
        convertView.findViewById<View>(ExerciseIds.cardHeader)
            .setOnClickListener { onCardClicked(it) }
        return convertView
    }
}
