/*
 * Provides the feedback-form view-model class name as a key, passed through Dagger's not-null
 * check for provided values.
 */
package com.selrobex.android.ui.feedback_form.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class FeedbackFormViewModelKey implements Factory<String> {

    public static String viewModelKey()  {
        return (String) Preconditions.checkNotNullFromProvides(FeedbackFormViewModelClassNames.viewModelClassName());
    }
}
