package consents

/** The four consent flags as the device stores them. */
interface IUserConsents {
    fun getTermsAndConditions(): Boolean
    fun getEmails(): Boolean
    fun getMarketingMaterial(): Boolean
    fun getPushNotifications(): Boolean
}
