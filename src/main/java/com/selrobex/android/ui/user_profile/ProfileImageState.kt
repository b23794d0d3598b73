/*
 * Models the profile image as ready with a bitmap, loading, or empty.
 */
package com.selrobex.android.ui.user_profile

import android.graphics.Bitmap

internal sealed class ProfileImageState {
    class Ready(val bitmap: Bitmap) : ProfileImageState()
    class Loading: ProfileImageState()
    class Empty: ProfileImageState()
}
