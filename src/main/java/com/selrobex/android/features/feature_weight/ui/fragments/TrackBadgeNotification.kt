/*
 * Logs a My Achievements page view with the source "badge_notification", then opens My
 * Achievements with an empty Intent.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.content.Intent

import app.analytics.AvoEventTracker

suspend fun WeightHistoryFragment.trackBadgeNotification() {
    val eventTracker = getAvoHelper().saveData() as AvoEventTracker
    eventTracker.trackPageViewMyAchievements("badge_notification")
    goToMyAchievements(Intent())
}
