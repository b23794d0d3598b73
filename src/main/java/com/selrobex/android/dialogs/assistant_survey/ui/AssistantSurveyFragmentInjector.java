/*
 * Declares the single call that injects dependencies into an AssistantSurveyDialogFragment.
 */
package com.selrobex.android.dialogs.assistant_survey.ui;

public interface AssistantSurveyFragmentInjector {
    void injectAssistantSurveyDialogFragment(com.selrobex.android.dialogs.assistant_survey.ui.AssistantSurveyDialogFragment fragment);
}
