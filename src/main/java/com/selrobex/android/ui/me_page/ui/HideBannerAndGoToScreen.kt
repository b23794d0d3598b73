package com.selrobex.android.ui.me_page.ui

import android.content.Intent
import android.view.View
import android.widget.FrameLayout

internal suspend fun MeFragment.hideBannerAndGoToScreen(layout: FrameLayout) {
    // The flag is set before hiding and navigating, so it stays set even if navigation throws.
    dsManager.setHasClickedMeScreenReminderBanner(true)
    layout.visibility = View.GONE
    goToScreenX1(Intent().putExtra("came_from", "me_page_came_from"))
}
