package mapper

import com.selrobex.android.cores.core_entity.model.PurchaseRecord
import com.selrobex.android.cores.core_network.dto.DTOAppSubscription
import com.selrobex.android.cores.core_network.dto.DTOAppSubscriptionInfo

/**
 * A purchase record as the body of the save-subscription request: the receipt's purchase token is
 * the subscription id and its purchase JSON the data. A record without a receipt gives no info.
 */
class PurchaseRecordMapper {
    fun toDto(purchaseRecord: PurchaseRecord): DTOAppSubscription =
        DTOAppSubscription(
            purchaseRecord.receipt?.let { DTOAppSubscriptionInfo(it.purchaseToken, it.originalJson) }
        )
}
