package com.selrobex.android.features.feature_onboarding.usecase

import com.selrobex.android.cores.core_network.task.RemoteOpResult

/**
 * What one password-recovery request ends in: Success, or Failure with the request's result.
 */
sealed interface PasswordRecoveryResult {
    data object Success : PasswordRecoveryResult

    data class Failure(val remoteOpResult: RemoteOpResult) : PasswordRecoveryResult
}
