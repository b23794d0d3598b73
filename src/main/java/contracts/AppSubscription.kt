package contracts

import java.util.Date

/** The member's subscription as the server's user settings describe it. */
interface AppSubscription {
    fun isPremium(): Boolean
    fun purchaseDate(): Date?
    fun expirationDate(): Date?
    fun toJson(): String
    fun errorTypeId(): Int
    fun errorSource(): Int
    fun type(): String?
}
