package com.selrobex.android.features.feature_photo_album.viewmodel;

public abstract class FoodImageGalleryViewModelBinding implements dagger.internal.Factory<String> {

    /**
     * Returns the view model class name, checked for null.
     */
    public static String resolveViewModelName() {
        // The string itself lives in FoodImageGalleryViewModelName; change it there.
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(FoodImageGalleryViewModelName.viewModelName());
    }
}
