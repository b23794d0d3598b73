/*
 * Shows the privacy settings bottom sheet for the given push settings, with photo as the trigger
 * point.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.PushSettings

internal suspend fun AbstractFragment.showPhotoPrivacySettings(context: Context, pushSettings: PushSettings) {
    showPrivacySettingsBottomSheet(context, pushSettings, AbstractFragment.PrivacySettingsTriggerPoint.Photo)
}
