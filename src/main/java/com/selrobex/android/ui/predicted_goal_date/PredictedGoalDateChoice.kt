/*
 * Holds two goal-date options, each with its own analytics label, and animates a row of views
 * between the selected and unselected look. select and deSelect mirror each other: the goal line
 * starts or resets, two TransitionDrawable backgrounds fade forward or back over 500 ms, and text
 * views change color through one shared ARGB animator helper. Date views that are not VISIBLE are
 * left alone. Callers must pass views whose backgrounds are TransitionDrawables, since both
 * methods cast them without a check and the cast throws on any other drawable.
 */
package com.selrobex.android.ui.predicted_goal_date

import android.animation.ValueAnimator
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.ui.customviews.PredictedGoalLineView

/**
 * The constants differ only in analyticsLabel, so select and deSelect behave the same for both.
 */
enum class PredictedGoalDateChoice {
    Normal {
        override val analyticsLabel: String get() = "[Option1]"
    },
    Extreme {
        override val analyticsLabel: String get() = "[Option2]"
    };

    abstract val analyticsLabel: String

    private fun deSelectCaloriesTextAnimation(caloriesTextView: TextView) {
        playTextAnimation(
            caloriesTextView,
            ColorIds.textSelected,
            ColorIds.textUnselected
        )
    }

    private fun deSelectDateTextAnimation(dateTextView: TextView) {
        playTextAnimation(
            dateTextView,
            ColorIds.textSelected,
            ColorIds.textUnselected
        )
    }

    private fun deSelectMonthTextAnimation(monthTextView: TextView) {
        playTextAnimation(
            monthTextView,
            ColorIds.monthSelected,
            ColorIds.monthUnselected
        )
    }

    /**
     * Resolves both color resource ids through the view's context, then interpolates in ARGB space
     * and writes each frame's color to the view. A fresh animator is started on every call, so two
     * quick calls on the same view run at once and the last update written wins each frame.
     */
    private fun playTextAnimation(monthTextView: TextView, colorFromInt: Int, colorToInt: Int) {
        val context = monthTextView.context
        val colorAnim = ValueAnimator.ofArgb(
            ContextCompat.getColor(context, colorFromInt),
            ContextCompat.getColor(context, colorToInt)
        )
        colorAnim.addUpdateListener { animator ->
            monthTextView.setTextColor(animator.animatedValue as Int)
        }
        // Equals the 500 passed to the drawable transitions and the goal line in select and
        // deSelect, so all parts finish together.
        colorAnim.duration = 500
        colorAnim.start()
    }

    private fun selectCaloriesTextAnimation(caloriesTextView: TextView) {
        playTextAnimation(
            caloriesTextView,
            ColorIds.textUnselected,
            ColorIds.textSelected
        )
    }

    private fun selectDateTextAnimation(dateTextView: TextView) {
        playTextAnimation(
            dateTextView,
            ColorIds.textUnselected,
            ColorIds.textSelected
        )
    }

    private fun selectMonthTextAnimation(monthTextView: TextView) {
        playTextAnimation(
            monthTextView,
            ColorIds.monthUnselected,
            ColorIds.monthSelected
        )
    }

    fun deSelect(
        deSelectGoalLine: PredictedGoalLineView,
        deSelectCalendarImage: ImageView,
        caloriesHolder: View,
        caloriesText: TextView,
        caloriesMeasurementText: TextView,
        monthTextView: TextView,
        dateTextView: TextView,
        yearDateTextView: TextView,
        yearYearTextView: TextView
    ) {
        // reverseTransition fades back toward the drawable's first layer, so it undoes a previous
        // startTransition from select.
        deSelectGoalLine.reset()
        (deSelectCalendarImage.background as TransitionDrawable).reverseTransition(500)
        (caloriesHolder.background as TransitionDrawable).reverseTransition(500)
        // The calorie value and its unit label use the same pair of colors.
        deSelectCaloriesTextAnimation(caloriesText)
        deSelectCaloriesTextAnimation(caloriesMeasurementText)
        deSelectMonthTextAnimation(monthTextView)

        // A view that is hidden now keeps whatever color it had before this call.
        if (dateTextView.visibility == View.VISIBLE) {
            deSelectDateTextAnimation(dateTextView)
        }
        if (yearDateTextView.visibility == View.VISIBLE) {
            deSelectDateTextAnimation(yearDateTextView)
        }
        if (yearYearTextView.visibility == View.VISIBLE) {
            deSelectDateTextAnimation(yearYearTextView)
        }
    }

    fun select(
        selectGoalLine: PredictedGoalLineView,
        selectCalendarImage: ImageView,
        caloriesHolder: View,
        caloriesText: TextView,
        caloriesMeasurementText: TextView,
        monthTextView: TextView,
        dateTextView: TextView,
        yearDateTextView: TextView,
        yearYearTextView: TextView,
    ) {
        // Mirror of deSelect with the colors and transitions reversed.
        selectGoalLine.startPhaseAnimation(500L)
        (selectCalendarImage.background as TransitionDrawable).startTransition(500)
        (caloriesHolder.background as TransitionDrawable).startTransition(500)
        selectCaloriesTextAnimation(caloriesText)
        selectCaloriesTextAnimation(caloriesMeasurementText)
        selectMonthTextAnimation(monthTextView)

        // The same visibility rule as in deSelect applies here.
        if (dateTextView.visibility == View.VISIBLE) {
            selectDateTextAnimation(dateTextView)
        }
        if (yearDateTextView.visibility == View.VISIBLE) {
            selectDateTextAnimation(yearDateTextView)
        }
        if (yearYearTextView.visibility == View.VISIBLE) {
            selectDateTextAnimation(yearYearTextView)
        }
    }
}
