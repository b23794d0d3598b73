package app.domain

import domain.SaveUserConsent

/**
 * Entry point on the application component that hands out the use case saving the user's consents.
 */
interface AvoBridge {
    fun saveUserConsent(): SaveUserConsent
}
