package com.selrobex.android.ui

import com.selrobex.android.survey.model.SurveyAnswer

/**
 * The survey answer a user holds before answering the survey: none.
 */
object SurveyAnswerDefaults {
    val unanswered: SurveyAnswer? = null
}
