package contracts

import java.util.Date

/**
 * The subscription under the names the settings code reads it by, in the order that
 * PremiumStatusManager.setPremiumStatus takes them: the error type is the expiry flag, the error
 * source the trial flag, and the subscription type the subscription id.
 */
interface AppSubscriptionInfo : AppSubscription {
    fun getStartDate(): Date? = purchaseDate()
    fun getEndDate(): Date? = expirationDate()
    fun getSubscriptionType(): Int = errorTypeId()
    fun getSubscriptionState(): Int = errorSource()
    fun getProductId(): String? = type()
    fun serialize(): String = toJson()
}
