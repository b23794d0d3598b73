/*
 * Fetches consent data through the gateway and converts it into a SubscriptionState before calling
 * onSuccess, while gateway errors go to onError unchanged.
 */
package com.selrobex.android.usecase

import domain.GetUserConsents
import domain.UserConsentsData

class GetUserConsentsImpl(
    private val gateway: GetUserConsents.UserConsentsGateway,
) : GetUserConsents {

    override suspend fun execute(
        onError: (Exception) -> Unit,
        onSuccess: suspend (GetUserConsents.SubscriptionState) -> Unit,
    ) {
        gateway.fetchConsents(onError) { data ->
            onSuccess(data.toConsentsResult())
        }
    }

    /**
     * The positions do not follow field order: third sets terms of use and second sets the
     * disclaimer.
     */
    private fun UserConsentsData.toConsentsResult() = GetUserConsents.SubscriptionState(
        requestAllConsents = first,
        requestTermsOfUse = third,
        requestDisclaimer = second,
        requestPrivacyPolicyUS = fourth,
    )
}
