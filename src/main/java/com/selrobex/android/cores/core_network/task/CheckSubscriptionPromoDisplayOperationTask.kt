/*
 * Parses the last stored update JSON into a PromoConfig with SubDeserializer, then stores the
 * promo text for the user's country as the locale key.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CountryDefaults
import com.selrobex.android.cores.core_entity.domain.PromoConfig
import com.selrobex.android.cores.core_entity.domain.SubDeserializer
import com.google.gson.GsonBuilder
import app.factories.WidgetComponentProvider

class CheckSubscriptionPromoDisplayOperationTask(private val appContext: Context) {
    suspend fun execute() {
        val json = WidgetComponentProvider().getUtilityHelper(appContext).getLastUpdateJson(appContext)
        val promoConfig = GsonBuilder()
            .registerTypeAdapter(PromoConfig::class.java, SubDeserializer())
            .create()
            .fromJson(json, PromoConfig::class.java)
        // Pick the promo text for the user's country, falling back to the default text
        val userLocale = ApplicationUtilsHolder.applicationUtils.getLocale()
        // A null locale falls back to the default country from CountryDefaults.
        val selectedCountry = userLocale?.getCountry() ?: CountryDefaults.Companion.defaultCountry()
        // Lookup order is the country's translation, then the default text, then an empty string
        // when the config or both texts are null; for example, a country with no translation entry
        // gets the default text.
        ApplicationUtilsHolder.applicationUtils.setLocaleKey(promoConfig?.localizedPromos?.translations?.get(selectedCountry)
            ?: promoConfig?.localizedPromos?.default.orEmpty())
    }
}
