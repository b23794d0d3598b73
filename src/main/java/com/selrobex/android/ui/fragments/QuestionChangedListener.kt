package com.selrobex.android.ui.fragments

/**
 * Told by the premium intercept abandonment survey presenter which question is now shown.
 */
interface QuestionChangedListener {
    fun onQuestionChanged(questionIndex: Int)
}
