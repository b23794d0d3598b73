package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.usecase.account.settings.AccountSettingsContract
import com.selrobex.android.usecase.account.settings.ActivitySourceUseCase

/**
 * Delegate: activity source update for [SettingsFragmentViewModel].
 */
internal suspend fun SettingsFragmentViewModel.updateActivitySourceToSelrobex() {
    // Sends Selrobex's customOrdinal as the source value; the trailing lambda is a no-op, so
    // nothing else follows the update.
    getActivitySourceUpdater().updateActivitySource(
        ActivitySourceUseCase.ActivitySourceParams(AccountSettingsContract.ActivitySource.Selrobex.customOrdinal),
        { noOpAction() }
    )
}
