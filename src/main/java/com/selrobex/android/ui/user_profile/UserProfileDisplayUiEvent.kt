package com.selrobex.android.ui.user_profile

import android.graphics.Bitmap

/**
 * What the user does on the profile image screen: the two actions below the image and the
 * cropper's result.
 */
sealed class UserProfileDisplayUiEvent {
    class PrimaryActionClick : UserProfileDisplayUiEvent()
    class SecondaryActionClick : UserProfileDisplayUiEvent()
    class ImageCropped(val bitmap: Bitmap) : UserProfileDisplayUiEvent()
}
