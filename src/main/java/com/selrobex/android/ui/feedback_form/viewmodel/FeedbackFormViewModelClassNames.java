/*
 * Supplies the fully qualified FeedbackFormFragmentViewModel name that FeedbackFormViewModelKey
 * returns.
 */
package com.selrobex.android.ui.feedback_form.viewmodel;

public abstract class FeedbackFormViewModelClassNames {
    public static String viewModelClassName() {
        return "com.selrobex.android.ui.feedback_form.viewmodel.FeedbackFormFragmentViewModel";
    }
}
