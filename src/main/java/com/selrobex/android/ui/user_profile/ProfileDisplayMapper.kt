/*
 * Converts the view model's State into its ViewState, passing the bitmap and crop flag through and
 * reading upload width and JPEG quality from pushSettings.
 */
package com.selrobex.android.ui.user_profile

class ProfileDisplayMapper {
    fun toDisplayState(state: UserProfileDisplayFragmentViewModel.State): UserProfileDisplayFragmentViewModel.ViewState {
        return UserProfileDisplayFragmentViewModel.ViewState(
            imageOriginalUploadPixelWidth = state.pushSettings?.getImageOriginalUploadPixelWidth() ?: Int.MIN_VALUE,
            imageOriginalUploadJpgQualityPercentage = state.pushSettings?.getImageOriginalUploadJpgQualityPercentage() ?: Int.MIN_VALUE,
            userProfileBitmap = state.userProfileBitmap,
            crop = state.isCropping
        )
    }
}
