/*
 * Returns the assistant survey view model class name after passing it through b_2.d and casting
 * the result back to String.
 */
package com.selrobex.android.dialogs.assistant_survey.viewmodel;

import dagger.internal.b_2;

import providers.Injectable;

public abstract class AssistantSurveyViewModelKeyProvider implements Injectable {
    public static String getViewModelClassName() {
        return (String)b_2.d(AssistantSurveyViewModelName.getViewModelClassName());
    }
}
