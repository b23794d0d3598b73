package com.selrobex.android.ui.feedback_form.viewmodel;

import dagger.internal.Preconditions;

import kn.Injectable;

public abstract class FeedbackFormViewModelKey implements Injectable {

    /**
     * The key is the view model's fully qualified class name.
     */
    public static String viewModelKey()  {
        return (String) Preconditions.d(FeedbackFormViewModelClassNames.viewModelClassName());
    }
}
