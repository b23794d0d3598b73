/*
 * Supplies the fully qualified class name of the assistant survey view model as a constant string.
 */
package com.selrobex.android.dialogs.assistant_survey.viewmodel;

public abstract class AssistantSurveyViewModelName {
    public static String getViewModelClassName() {
        return "com.selrobex.android.dialogs.assistant_survey.viewmodel.AssistantSurveyViewModel";
    }
}
