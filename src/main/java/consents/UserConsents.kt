package consents

/** Consent values as the server sends them: text such as "true", or null when not given. */
interface UserConsents {
    fun getTermsAndConditions(): String?
    fun getEmails(): String?
    fun getMarketingMaterial(): String?
    fun getPushNotifications(): String?
    fun setEmails(emails: String?)
    fun setPushNotifications(pushNotifications: String?)
    fun setMarketingMaterial(marketingMaterial: String?)
}
