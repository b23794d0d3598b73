/*
 * Exposes that class name to the graph, passing it through Dagger's non-null check before
 * returning it.
 */
package com.selrobex.android.ui.rating_survey.viewmodel;

import dagger.internal.Factory;

public abstract class RatingSurveyViewModelNameProvider implements Factory<String> {
    public static String viewModelName() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(RatingSurveyViewModelName.viewModelName());
    }
}
