/*
 * Starts a forgot-password request and emits exactly one PasswordRecoveryResult each time the flow
 * is collected.
 */
package com.selrobex.android.features.feature_onboarding.usecase

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class OnboardingPasswordRecoveryUseCase(
    appContext: Context,
    private val credentialsGateway: CredentialsGateway,
) {

    fun recoverPassword(emailOrMemberName: String): Flow<PasswordRecoveryResult> = flow {
        val initiationResult = credentialsGateway.initiateForgotPassword(emailOrMemberName)
        val ex = initiationResult.exceptionOrNull()
        // Only a thrown exception counts as failure; any value the API returns on success is
        // ignored.
        if (ex == null) {
            emit(PasswordRecoveryResult.Success)
        } else {
            // Failure carries an empty Bundle along with the caught exception.
            emit(PasswordRecoveryResult.Failure(RemoteOpResult(false, Bundle(), ex as? Exception)))
        }
    }
}
