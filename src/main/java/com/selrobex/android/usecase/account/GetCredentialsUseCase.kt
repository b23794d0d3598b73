/*
 * Declares the credentials lookup and the flattened Credentials view that the gateway's nullable
 * domain object is mapped into.
 */
package com.selrobex.android.usecase.account

import com.selrobex.android.cores.core_entity.domain.Credentials as DomainCredentials

interface GetCredentialsUseCase {
    suspend fun execute(
        onError: (GetCredentialsResult) -> Unit,
        onCredentials: suspend (Credentials) -> Unit,
    )

    data class Credentials(
        val isLinked: Boolean,
        val username: String?,
        val email: String?,
    ) {
        // Being logged out is derived only from isLinked and does not depend on username or email.
        val isLoggedOut: Boolean
            get() = !isLinked

        companion object {
            /**
             * A null input gives isLinked false and a null username and email, so it reads as
             * logged out. isLinked is true only when the domain value is true.
             */
            fun fromCredentials(credentials: DomainCredentials?): Credentials {
                return Credentials(
                    isLinked = credentials?.isLinked == true,
                    username = credentials?.username,
                    email = credentials?.getEmail(),
                )
            }
        }
    }

    interface CredentialsGateway {
        suspend fun loadCredentials(): DomainCredentials?
    }

    sealed class GetCredentialsResult
}
