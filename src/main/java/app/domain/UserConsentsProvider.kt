package app.domain

import domain.GetUserConsents

/**
 * Entry point on the application component that hands out the use case reading the user's consents.
 */
interface UserConsentsProvider {
    fun getUserConsents(): GetUserConsents
}
