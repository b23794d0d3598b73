package com.selrobex.android.ui.rating_survey.viewmodel;

import di.InjectableBase;

public abstract class RatingSurveyViewModelNameProvider implements InjectableBase {
    public static String viewModelName() {
        // Fails fast with NullPointerException if the name is null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(RatingSurveyViewModelName.viewModelName());
    }
}
