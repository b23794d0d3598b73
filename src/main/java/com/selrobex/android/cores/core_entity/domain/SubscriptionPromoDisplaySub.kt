/*
 * Wraps one replaceable DefaultedMap, which starts out as a new SubscriptionPromoDisplay.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.DefaultedMap

data class SubscriptionPromoDisplaySub(
    var subscriptionPromoDisplay: DefaultedMap = SubscriptionPromoDisplay()
)
