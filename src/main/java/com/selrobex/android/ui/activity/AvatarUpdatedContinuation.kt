/*
 * Suspend callback that reloads the profile photo when the side-navigation fragment is a
 * ProfilePhotoOwner and its l2() result is non-null.
 */
package com.selrobex.android.ui.activity

class AvatarUpdatedContinuation(
    private val activity: BottomNavigationActivity,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val sideNav = BottomNavigationActivity.getSideNavFragment(activity)
        if (sideNav is ProfilePhotoOwner && BottomNavigationActivity.getSideNavFragment(activity)?.l2() != null) {
            val sideNavFragment = BottomNavigationActivity.getSideNavFragment(activity) as ProfilePhotoOwner
            sideNavFragment.reloadProfilePhoto()
        }
        // This runs whether or not the photo was reloaded.
        activity.updateFromActivity()
    }

}
