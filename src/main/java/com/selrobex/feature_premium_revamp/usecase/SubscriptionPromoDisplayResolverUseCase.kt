/*
 * Picks which subscription promo to show by trying sources in order. It uses the value passed in,
 * then a tag saved in application utils, then a JSON model in the data store that maps country
 * codes to backend codes. The first non-blank value is converted with findByBackendCode, and if no
 * source gives one the result is NoPromo.
 */
package com.selrobex.feature_premium_revamp.usecase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.LocaleHelper
import com.selrobex.android.cores.core_entity.domain.SubResponseDeserializer
import com.selrobex.android.cores.core_entity.domain.SubscriptionPromoDisplaySub
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.google.gson.GsonBuilder

class SubscriptionPromoDisplayResolverUseCase(
    private val dsManager: SuspendDataStore,
    private val appContext: Context,
) : PremiumUseCase {
    override suspend fun invoke(promoDisplay: String?): SubscriptionPromoDisplayEnum {
        if (!promoDisplay.isNullOrBlank()) {
            return SubscriptionPromoDisplayEnum.findByBackendCode(promoDisplay)
        }
        // A non-empty tag returns at once, so the stored JSON is never read.
        val savedPromoDisplay = ApplicationUtilsHolder.applicationUtils.getUserLocaleTag()
        if (savedPromoDisplay.isNotEmpty()) {
            return SubscriptionPromoDisplayEnum.findByBackendCode(savedPromoDisplay)
        }
        val promoDisplayEnum = dsManager.loadPromoDisplay(appContext)
        if (promoDisplayEnum.isNotBlank()) {
            val gson = GsonBuilder()
                .registerTypeAdapter(
                    SubscriptionPromoDisplaySub::class.java,
                    SubResponseDeserializer()
                )
                .create()
            // Malformed stored JSON is treated as no model
            val model = runCatching {
                gson.fromJson(promoDisplayEnum, SubscriptionPromoDisplaySub::class.java)
            }.getOrNull()
            // The app locale's country is used, with LocaleHelper.country2 as the fallback when no
            // locale is set.
            val countryCode = ApplicationUtilsHolder.applicationUtils.locale?.country
                ?: LocaleHelper.country2
            // Example: with map {"DE": "x"} and default "y", country "DE" gives "x" and "FR" gives
            // "y". With no model or neither entry, the empty string leads to NoPromo.
            val promoDisplayMapPair =
                model?.subscriptionPromoDisplay?.map?.get(countryCode) as String?
                    ?: model?.subscriptionPromoDisplay?.default ?: ""
            if (promoDisplayMapPair.isNotBlank()) {
                // The resolved code is saved before returning.
                ApplicationUtilsHolder.applicationUtils.setLocaleKey(promoDisplayMapPair)
                return SubscriptionPromoDisplayEnum.findByBackendCode(promoDisplayMapPair)
            }
        }
        return SubscriptionPromoDisplayEnum.NoPromo
    }
}
