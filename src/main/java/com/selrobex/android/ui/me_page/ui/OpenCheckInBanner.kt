package com.selrobex.android.ui.me_page.ui

import com.selrobex.android.ui.goal_checkin.CheckInBannerPresenter

/**
 * Banner presentation is delegated entirely to CheckInBannerPresenter with this fragment.
 */
internal suspend fun MeFragment.openCheckInBanner() {
    CheckInBannerPresenter.open(this)
}
