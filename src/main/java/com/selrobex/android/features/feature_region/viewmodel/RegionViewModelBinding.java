package com.selrobex.android.features.feature_region.viewmodel;

public abstract class RegionViewModelBinding implements dagger.internal.Factory<String> {

    /**
     * Returns the view model class name, checked for null.
     */
    public static String resolveViewModelName() {
        // The string itself lives in RegionViewModelName; change it there.
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(RegionViewModelName.viewModelName());
    }
}
