package domain

/**
 * Reads the user's stored consents and hands them on as the flags the consent screens ask about.
 */
interface GetUserConsents {
    suspend fun execute(
        onError: (Exception) -> Unit,
        onSuccess: suspend (SubscriptionState) -> Unit,
    )

    data class SubscriptionState(
        val requestAllConsents: Boolean,
        val requestTermsOfUse: Boolean,
        val requestDisclaimer: Boolean,
        val requestPrivacyPolicyUS: Boolean,
    )

    interface UserConsentsGateway {
        suspend fun fetchConsents(
            onError: (Exception) -> Unit,
            onSuccess: suspend (UserConsentsData) -> Unit,
        )
    }
}
