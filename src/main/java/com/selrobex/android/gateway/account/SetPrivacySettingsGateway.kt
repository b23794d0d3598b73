/*
 * Applies the chosen privacy value: the sharing request is always built first, then the local
 * weight sharing state is reset unless the value maps to WeightSharing.Shared.
 */
package com.selrobex.android.gateway.account

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_entity.domain.AccountSettings
import com.selrobex.android.cores.core_entity.domain.WeightSharing
import com.selrobex.android.usecase.account.settings.NewIndexUseCase

class SetPrivacySettingsGateway(appCtx: Context) : NewIndexUseCase.NewIndexStep {
    private val appContext = appCtx
    override suspend fun setPrivacySettings(value: Int) {
        AccountSettings.buildSharingRequest(appContext, value)
        val share = WeightSharing.fromOrdinal(value)
        // A Shared value keeps local weight sharing as it is, so the method stops here.
        if (WeightSharing.Shared == share) return
        val store = WidgetComponentProvider().getUtilityHelper(appContext)
        store.resetWeightSharing(appContext)
    }
}
