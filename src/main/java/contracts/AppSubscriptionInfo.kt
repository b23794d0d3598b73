package contracts

import java.util.Date

/**
 * The subscription under the names the settings code reads it by. The server sends no product id,
 * so none is known here.
 */
interface AppSubscriptionInfo : AppSubscription {
    fun getStartDate(): Date? = purchaseDate()
    fun getEndDate(): Date? = expirationDate()
    fun getSubscriptionType(): String? = type()
    fun getSubscriptionState(): Int = errorTypeId()
    fun getProductId(): String? = null
    fun serialize(): String = toJson()
}
