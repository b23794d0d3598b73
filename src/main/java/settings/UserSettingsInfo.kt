package settings

import com.selrobex.android.cores.core_network.dto.HeadingDTO
import consents.UserConsents
import contracts.AppSubscriptionInfo
import domain.UserSettingsData

/**
 * The user settings the server sends back; a field is null when it was not sent.
 */
interface UserSettingsInfo : UserSettingsData {
    fun getUserConsents(): UserConsents?
    fun getGuid(): String?
    fun isGuidOnly(): Boolean
    fun getAppSubscription(): AppSubscriptionInfo?
    fun getStreakType(): Int?
    fun isMarketingAttributeTracking(): Boolean?
    fun getHeadings(): List<HeadingDTO>?
    fun isCustomerResearchOptIn(): Boolean?
}
