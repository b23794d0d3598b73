/*
 * Runs in a fragment's coroutine: it raises and reads a counter for the trigger in the data store,
 * checks it against the push settings' thresholds, then moves to the main thread to show
 * PrivacySettingsBottomSheetsDialog on the fragment's child fragment manager.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.DataStoreManager
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.WeightSharing
import com.selrobex.android.dialogs.PrivacySettingsBottomSheetsDialog
import com.selrobex.android.ui.fragments.AbstractFragment.PrivacySettingsTriggerPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Counts the user's public action ([triggerPoint]) and, while the user's entries are not shared,
 * asks to share them once that count reaches the server's privacyTriggerCount and the last
 * refusal is older than privacyTriggerWaitDays.
 */
suspend fun AbstractFragment.showPrivacySettingsBottomSheet(
    context: Context,
    pushSettings: PushSettings,
    triggerPoint: PrivacySettingsTriggerPoint
) {
    val ds = getDsManager()
    // Users who already share are not counted at all; their counters stay unchanged.
    if (ds.getUserPrivacySettings(context) == WeightSharing.Shared) return
    val count = when (triggerPoint) {
        // The Comment count is read only through DataStoreManager; any other store gives 0, which
        // stops at the next check whenever the trigger count is above 0.
        PrivacySettingsTriggerPoint.Comment -> {
            ds.increaseUserPrivacySettingsCommentCount(context)
            (ds as? DataStoreManager)?.getUserPrivacySettingsCommentCount(context) ?: 0
        }
        PrivacySettingsTriggerPoint.Support -> {
            ds.increaseUserPrivacySettingsSupportCount(context)
            ds.getUserPrivacySettingsSupportCount(context)
        }
        PrivacySettingsTriggerPoint.Photo -> {
            ds.increaseUserPrivacySettingsSharePhotoCount(context)
            ds.getUserPrivacySettingsSharePhotoCount(context)
        }
    }
    // Each counter is raised before it is read, so the action being handled is already included in
    // count.
    if (count < pushSettings.getPrivacyTriggerCount()) return
    val disagreeDate = ds.getUserPrivacySettingsDisagreeDate(context)
    // Int.MIN_VALUE means no refusal is stored. Otherwise, with a refusal at 100, today at 105 and
    // 7 wait days, 5 < 7 returns here, while today at 107 gives 7 and goes on.
    if (disagreeDate != Int.MIN_VALUE &&
        GeneralUtilsHolder.generalUtils.getTodayDateInt() - disagreeDate < pushSettings.getPrivacyTriggerWaitDays()
    ) return
    // The check inside is needed because the fragment may have been detached during the suspending
    // data store calls above.
    withContext(Dispatchers.Main) {
        if (!isAttachedAndAlive()) return@withContext
        val dialog = PrivacySettingsBottomSheetsDialog()
        // The dialog gets this fragment itself as its coroutine scope.
        dialog.coroutineScope = this@showPrivacySettingsBottomSheet
        dialog.show(childFragmentManager, PrivacySettingsBottomSheetsDialog::class.java.simpleName)
    }
}
