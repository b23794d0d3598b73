package mapping

import com.selrobex.android.cores.core_entity.model.AppSubscription
import com.selrobex.android.cores.core_network.dto.DTOAppSubscription
import com.selrobex.android.cores.core_network.dto.DTOAppSubscriptionInfo

/**
 * Maps the app's subscription to the DTO that the subscription save request sends: the purchase
 * token becomes the subscription id and the purchase data travels as is.
 */
class AppSubscriptionMapper {
    fun toDto(appSubscription: AppSubscription): DTOAppSubscription {
        val info = appSubscription.subscriptionInfo ?: return DTOAppSubscription()
        return DTOAppSubscription(DTOAppSubscriptionInfo(info.purchaseToken, info.originalJson))
    }
}
