package com.selrobex.android.ui.bottom_nav.ui

class AvatarUpdateRefresher internal constructor(
    private val activity: BottomNavigationActivity
) {
    internal suspend fun run() {
        // Only fragments whose view exists are reloaded; a fragment without a view is skipped.
        activity.getMeFragment()?.takeIf { it is ProfilePhotoOwner && it.view != null }?.let {
            (it as ProfilePhotoOwner).loadTabs()
        }
        activity.getTabFragment()?.takeIf { it is ProfilePhotoOwner && it.view != null }?.let {
            (it as ProfilePhotoOwner).loadTabs()
        }
    }
}
