package com.selrobex.android.features.feature_reminders;

public abstract class RemindersViewModelBinding implements dagger.internal.Factory<String> {

    /**
     * Returns the view model class name, checked for null.
     */
    public static String resolveViewModelName() {
        // The string itself lives in RemindersViewModelName; change it there.
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(RemindersViewModelName.viewModelName());
    }
}
