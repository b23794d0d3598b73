/*
 * Returns the rating-survey view model's fully qualified class name as a constant.
 */
package com.selrobex.android.ui.rating_survey.viewmodel;

public abstract class RatingSurveyViewModelName {

    public static String viewModelName() {
        return "com.selrobex.android.ui.rating_survey.viewmodel.RatingSurveyViewModel";
    }
}
