/*
 * Passes the argument to b_2.a and returns
 * FoodImageGalleryFragmentViewModel.onCredentialsResult(null); the argument is not forwarded to
 * that call.
 */
package com.selrobex.android.features.feature_photo_album.viewmodel;

import rn.l_2;

public final class FoodImageGalleryThirdStep implements l_2 {
    @Override
    public final Object invoke(final Object p1) {
        android.support.v4.media.session.b_2.a(p1);
        return FoodImageGalleryFragmentViewModel.onCredentialsResult(null);
    }
}
