/*
 * Models the survey as an ordered series of steps. Each step reveals its own views on top of the
 * earlier steps' views by first calling the previous entry, and reports how far the screen may
 * scroll. fromIndex turns a stored index back into a step.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.ui.presenters.NpsSurveyViewHolder
import com.selrobex.android.R.string as StringIds

enum class NpsSurveyQuestion {
    FIRST {
        override val questionNumber: Int get() = 1

        override fun revealQuestionViews(premiumUserView: NpsSurveyViewHolder) {
            ViewUtils.setViewVisible(premiumUserView.question1, true)
            ViewUtils.setViewVisible(premiumUserView.ratingView1, true)
        }

        override fun getScrollLimit(fragment: NpsSurveyFragment): Int {
            // Yields 0 when the binding or the view is null, so there is no scroll room then.
            return fragment.binding?.firstQuestionView?.top ?: 0
        }
    },
    SECOND {
        override val questionNumber: Int get() = 2

        override fun revealQuestionViews(premiumUserView: NpsSurveyViewHolder) {
            // Reveals cumulatively, so the second step still shows the first question and rating.
            FIRST.revealQuestionViews(premiumUserView)
            ViewUtils.setViewVisible(premiumUserView.question2, true)
            ViewUtils.setViewVisible(premiumUserView.questionAnswer2, true)
            ViewUtils.setViewVisible(premiumUserView.next2, true)
            // The second step's next button takes over from the first one.
            ViewUtils.setViewVisible(premiumUserView.next1, false)
        }

        override fun getScrollLimit(fragment: NpsSurveyFragment): Int {
            return fragment.binding?.secondQuestionView?.top ?: 0
        }
    },
    FINISHED {
        override fun getTitle(context: Context): String {
            return context.getString(StringIds.npsSurveyFinishedTitle)
        }

        override fun revealQuestionViews(premiumUserView: NpsSurveyViewHolder) {
            SECOND.revealQuestionViews(premiumUserView)
            ViewUtils.setViewVisible(premiumUserView.medal, true)
            ViewUtils.setViewVisible(premiumUserView.lastLabel, true)
            ViewUtils.setViewVisible(premiumUserView.submitButton, true)
            // Hides the second next button because the submit button replaces it.
            ViewUtils.setViewVisible(premiumUserView.next2, false)
        }

        override fun getScrollLimit(fragment: NpsSurveyFragment): Int {
            // Once finished, scrolling has no upper bound.
            return Int.MAX_VALUE
        }
    };

    /**
     * FINISHED keeps 0 because it is not a numbered question.
     */
    open val questionNumber: Int get() = 0

    // The last entry is the completed state, so it is not counted as a question
    open fun getTitle(context: Context): String {
        // With three entries, FIRST shows "1" of "2" and SECOND shows "2" of "2".
        return context.getString(StringIds.npsSurveyQuestionTitle, questionNumber.toString(),
            values().size.let { it - 1 }.toString())
    }

    open fun getScrollLimit(fragment: NpsSurveyFragment): Int = -1

    open fun revealQuestionViews(premiumUserView: NpsSurveyViewHolder) {}

    companion object {
        fun fromIndex(index: Int): NpsSurveyQuestion {
            // Any index other than 0 or 1, including a negative one, maps to FINISHED.
            return when (index) {
                0 -> FIRST
                1 -> SECOND
                else -> FINISHED
            }
        }
    }
}
