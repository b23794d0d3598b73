/*
 * Models the steps of a four-question survey and what each step does to the screen. Each step
 * gives the fragment a scroll limit taken from the top of its question view, gives a progress
 * title, and shows its views on the presenter's view. The reveal calls chain, so each later step
 * first reveals the step before it and then hides the option group it replaces. fromQuestionNumber
 * maps a zero-based number to a step, and every out-of-range value lands on FINISHED.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.ui.presenters.PremiumInterceptAbandonmentSurveyView
import com.selrobex.android.R

/**
 * questionNumber runs from 1 to 4 for the questions and is 0 for FINISHED, which replaces the
 * progress title with its own.
 */
enum class PremiumInterceptAbandonmentSurveyQuestion(open val questionNumber: Int) {
    FIRST(1) {
        // The limit falls back to 0 when the binding or the question view is null.
        override fun getScrollLimit(fragment: PremiumInterceptAbandonmentSurveyFragment): Int =
            fragment.binding?.firstQuestion?.top ?: 0

        override fun revealQuestionViews(premiumInterceptAbandonmentSurveyView: PremiumInterceptAbandonmentSurveyView) {
            premiumInterceptAbandonmentSurveyView.firstTitle().setVisible(true)
            premiumInterceptAbandonmentSurveyView.firstSubtitle().setVisible(true)
        }
    },
    SECOND(2) {
        override fun getScrollLimit(fragment: PremiumInterceptAbandonmentSurveyFragment): Int =
            fragment.binding?.secondQuestion?.top ?: 0

        override fun revealQuestionViews(premiumInterceptAbandonmentSurveyView: PremiumInterceptAbandonmentSurveyView) {
            // FIRST is revealed before this question's views, so reaching SECOND directly still
            // shows the first question, and the second extra view is forced hidden.
            FIRST.revealQuestionViews(premiumInterceptAbandonmentSurveyView)
            premiumInterceptAbandonmentSurveyView.secondTitle().setVisible(true)
            premiumInterceptAbandonmentSurveyView.secondSubtitle().setVisible(true)
            premiumInterceptAbandonmentSurveyView.secondOptions().setVisible(true)
            premiumInterceptAbandonmentSurveyView.secondExtra().setVisible(false)
        }
    },
    THIRD(3) {
        override fun getScrollLimit(fragment: PremiumInterceptAbandonmentSurveyFragment): Int =
            fragment.binding?.thirdQuestion?.top ?: 0

        override fun revealQuestionViews(premiumInterceptAbandonmentSurveyView: PremiumInterceptAbandonmentSurveyView) {
            SECOND.revealQuestionViews(premiumInterceptAbandonmentSurveyView)
            premiumInterceptAbandonmentSurveyView.thirdTitle().setVisible(true)
            premiumInterceptAbandonmentSurveyView.thirdSubtitle().setVisible(true)
            premiumInterceptAbandonmentSurveyView.thirdOptions().setVisible(true)
            // After SECOND is revealed, its option group is hidden again, so only the third
            // options stay visible.
            premiumInterceptAbandonmentSurveyView.secondOptions().setVisible(false)
        }
    },
    FOURTH(4) {
        override fun getScrollLimit(fragment: PremiumInterceptAbandonmentSurveyFragment): Int =
            fragment.binding?.fourthQuestion?.top ?: 0

        override fun revealQuestionViews(premiumInterceptAbandonmentSurveyView: PremiumInterceptAbandonmentSurveyView) {
            THIRD.revealQuestionViews(premiumInterceptAbandonmentSurveyView)
            premiumInterceptAbandonmentSurveyView.fourthTitle().setVisible(true)
            premiumInterceptAbandonmentSurveyView.fourthSubtitle().setVisible(true)
            // The third option group gives way to three separate option views, A to C.
            premiumInterceptAbandonmentSurveyView.thirdOptions().setVisible(false)
            premiumInterceptAbandonmentSurveyView.fourthOptionA().setVisible(true)
            premiumInterceptAbandonmentSurveyView.fourthOptionB().setVisible(true)
            premiumInterceptAbandonmentSurveyView.fourthOptionC().setVisible(true)
        }
    },
    FINISHED(0) {
        override fun getScrollLimit(fragment: PremiumInterceptAbandonmentSurveyFragment): Int =
            Int.MAX_VALUE

        override fun getTitle(context: Context): String =
            context.getString(R.string.survey_finished_title)

        // FINISHED keeps every view that FOURTH shows, and it differs only in its title and its
        // scroll limit.
        override fun revealQuestionViews(premiumInterceptAbandonmentSurveyView: PremiumInterceptAbandonmentSurveyView) {
            FOURTH.revealQuestionViews(premiumInterceptAbandonmentSurveyView)
        }
    };

    /**
     * The total subtracts one so that FINISHED is not counted. For example, THIRD formats with "3"
     * and "4", and adding a constant would change the total.
     */
    open fun getTitle(context: Context): String = context.getString(
        R.string.survey_question_progress,
        questionNumber.toString(),
        (values().size - 1).toString()
    )

    /**
     * None of the five constants reaches this -1 default, because each one overrides it.
     */
    open fun getScrollLimit(fragment: PremiumInterceptAbandonmentSurveyFragment): Int = -1

    open fun revealQuestionViews(premiumInterceptAbandonmentSurveyView: PremiumInterceptAbandonmentSurveyView) {

    }

    companion object {
        /**
         * The input is zero-based, unlike questionNumber: 0 gives FIRST, whose questionNumber is
         * 1, and any value outside 0 to 3, including negatives, gives FINISHED.
         */
        fun fromQuestionNumber(questionNumber: Int): PremiumInterceptAbandonmentSurveyQuestion =
            when (questionNumber) {
                0 -> FIRST
                1 -> SECOND
                2 -> THIRD
                3 -> FOURTH
                else -> FINISHED
            }
    }
}
