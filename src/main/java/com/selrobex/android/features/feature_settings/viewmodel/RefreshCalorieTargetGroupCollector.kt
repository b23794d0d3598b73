package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.usecase.account.AccountWidgetUseCase.AccountWidgetUseCaseGroup

/** Group handler used by [SettingsFragmentViewModel.refreshCalorieTarget]; ignores the value. */
internal class RefreshCalorieTargetGroupCollector {
    /**
     * Calorie state comes from the entity collector; this handler returns immediately.
     */
    suspend operator fun invoke(group: AccountWidgetUseCaseGroup) { /* no extraction from result */ }
}
