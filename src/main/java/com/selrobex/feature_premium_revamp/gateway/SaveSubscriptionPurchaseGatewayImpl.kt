/*
 * Sends a billing purchase to the backend as a save-subscription request. The purchase token and
 * raw JSON are wrapped in a PurchaseRecord, mapped to a DTO and serialized with a dedicated save
 * serializer. The JSON is then handed to CommunicationHelper, and its response is returned to the
 * caller.
 */
package com.selrobex.feature_premium_revamp.gateway

import android.content.Context
import com.android.billingclient.api.Purchase
import com.selrobex.android.cores.core_entity.model.PurchaseRecord
import com.selrobex.android.cores.core_network.dto.CommunicationResponse
import com.selrobex.android.cores.core_network.dto.DTOAppSubscription
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.google.gson.GsonBuilder
import mapper.PurchaseRecordMapper
import com.selrobex.android.R.string as ApiRequestCodes

class SaveSubscriptionPurchaseGatewayImpl(private val context: Context) {
    suspend fun saveSubscriptionToBackend(purchase: Purchase): CommunicationResponse {
        val purchaseRecord = PurchaseRecord().apply {
            updateReceipt(purchase.purchaseToken, purchase.originalJson)
        }
        // The untyped result is cast, so any other return type throws ClassCastException;
        // SaveSubscriptionPurchaseUseCase catches that as a generic error.
        return CommunicationHelper.executeWithDefaults(
            context,
            ApiRequestCodes.saveSubscription,
            listOf(arrayOf("action", "save")).toTypedArray(),
            GsonBuilder()
                .registerTypeAdapter(
                    DTOAppSubscription::class.java,
                    DTOAppSubscription.DTOAppSubscriptionSaveSerializer()
                )
                .create()
                .toJson(PurchaseRecordMapper().toDto(purchaseRecord)),
            "action=save",
            true
        ) as CommunicationResponse
    }
}
