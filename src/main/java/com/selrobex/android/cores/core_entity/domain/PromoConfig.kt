package com.selrobex.android.cores.core_entity.domain

/**
 * The subscription promo settings of the stored config: SubDeserializer fills the "sub" response,
 * whose promo display holds a default text and one text per country.
 */
class PromoConfig {
    var subResponse: SubscriptionPromoDisplaySub? = null

    /** Null until a "sub" response is set. */
    @Suppress("UNCHECKED_CAST")
    val localizedPromos: LocalizedPromos?
        get() = subResponse?.subscriptionPromoDisplay?.let {
            LocalizedPromos(it.getMap() as Map<String, String>, it.getDefault())
        }

    /** The promo text by country code, and the text for any other country. */
    class LocalizedPromos(val translations: Map<String, String>, val default: String)
}
