/*
 * Updates the me tab red dot on every run, then attaches the user's photo to the bottom navigation
 * until a nonempty photo URL has been attached.
 */
package com.selrobex.android.ui.bottom_nav.ui

import com.selrobex.android.cores.core_utils.BottomNavBadges
import com.selrobex.android.ui.customviews.TabPhotoView
import app.factories.WidgetComponentProvider

class ProfilePhotoBottomBarLoader internal constructor(
    private val activity: BottomNavigationActivity
) {
    internal suspend fun run() {
        activity.manageVisibilityOfRedDotOnMeTab()
        val profilePhoto = WidgetComponentProvider().getUtilityHelper(activity).getCurrentUserImageUrl(activity)
        val viewModel = activity.activityViewModel
        // The flag is set only for a nonempty URL, so an empty one is still attached but is tried
        // again on the next run.
        if (viewModel.navigationState.isPhotoLoaded) return
        if (profilePhoto.isNotEmpty()) {
            viewModel.navigationState.isPhotoLoaded = true
        }
        BottomNavBadges.attachPhoto(activity.binding.navigationView, TabPhotoView.Factory, profilePhoto)
        activity.adjustBottomNavPadding()
    }
}
