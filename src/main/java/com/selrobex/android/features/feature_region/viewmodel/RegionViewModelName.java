package com.selrobex.android.features.feature_region.viewmodel;

public abstract class RegionViewModelName {

    /**
     * Returns the fully qualified view model class name.
     */
    public static String viewModelName() {
        // Plain literal, so renaming or moving that class will not update it.
        return "com.selrobex.android.features.feature_region.viewmodel.RegionViewModel";
    }
}
