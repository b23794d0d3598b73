/*
 * Selects the survey event and saved-state keys the survey dialog uses.
 */
package com.selrobex.android.dialogs.assistant_survey.viewmodel

enum class SurveyType {
    SMART_ASSISTANT, SMART_FOOD_SCAN
}
