package response

import contracts.AppSubscriptionInfo
import contracts.ConsentParams

/** The user settings as the server sends them; a null section was not sent. */
interface SettingsResponse {
    fun getGuid(): String?
    fun getMealHeadings(): List<MealHeadingResponse>?
    fun getAppSubscription(): AppSubscriptionInfo?
    fun getEnabled(): Boolean?
    fun getMarketingAttribute(): Boolean?
    fun getRemoteSettings(): ConsentParams?
    fun getBadgeCount(): Int?

    /** One meal heading: the meal type's id, its label if renamed, and whether it is shown. */
    interface MealHeadingResponse {
        fun getMealTypeId(): Int
        fun getLabel(): String?
        fun getHeadingId(): Boolean
    }
}
