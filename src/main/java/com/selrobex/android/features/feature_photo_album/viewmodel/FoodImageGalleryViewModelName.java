package com.selrobex.android.features.feature_photo_album.viewmodel;

public abstract class FoodImageGalleryViewModelName {

    /**
     * Returns the fully qualified view model class name.
     */
    public static String viewModelName() {
        // Plain literal, so renaming or moving that class will not update it.
        return "com.selrobex.android.features.feature_photo_album.viewmodel.FoodImageGalleryFragmentViewModel";
    }
}
