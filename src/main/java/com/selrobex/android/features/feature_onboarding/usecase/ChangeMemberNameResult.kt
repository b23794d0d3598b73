package com.selrobex.android.features.feature_onboarding.usecase

import com.selrobex.android.cores.core_network.task.RemoteOpResult

/**
 * What one sign-in with email and password ends in: Success, or Failure with the request's
 * result (its exception is null when the credentials were rejected).
 */
sealed interface ChangeMemberNameResult {
    data object Success : ChangeMemberNameResult

    data class Failure(val error: RemoteOpResult) : ChangeMemberNameResult
}
