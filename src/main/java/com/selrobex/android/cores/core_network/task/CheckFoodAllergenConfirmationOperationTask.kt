/*
 * Fetches the branded food allergen confirmation config from the URL stored as the last update
 * JSON and saves its synced flag and last-modified time in the shared general utils.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.BrandedFoodAllergenConfirmationImpl
import com.selrobex.android.cores.core_network.dto.RemoteAllergenConfirmationImpl
import com.selrobex.android.cores.core_network.util.CommunicationHelper

class CheckFoodAllergenConfirmationOperationTask(
    private val appContext: Context
) {

    suspend fun execute() {
        val dsHelper = WidgetComponentProvider().getUtilityHelper(appContext)
        val serverUrl = dsHelper.getLastUpdateJson(appContext)
        val selroBexRemoteAllergenConfirmationConfig = CommunicationHelper.fetchSelroBexRemoteAllergenConfirmationConfig(serverUrl)
        // A null or differently typed response, or a null nested confirmation, falls back to not
        // synced with last modified 0L, so both settings are always written.
        val allergenConfirmation = (selroBexRemoteAllergenConfirmationConfig as? RemoteAllergenConfirmationImpl)?.brandedFoodAllergenConfirmation ?: BrandedFoodAllergenConfirmationImpl(false, 0L)
        val generalUtils = GeneralUtilsHolder.generalUtils
        // Both setters read the same confirmation object, so the flag and the timestamp come from
        // one source.
        generalUtils.setFoodAllergenConfirmationSynced(allergenConfirmation.isSynced())
        generalUtils.setFoodAllergenConfirmationLastModified(allergenConfirmation.getLastModified())
    }
}
