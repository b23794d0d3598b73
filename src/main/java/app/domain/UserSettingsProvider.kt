package app.domain

import domain.GetUserSettingsJsonUseCase2

/**
 * Entry point on the application component that hands out the use case reading the stored user
 * settings.
 */
interface UserSettingsProvider {
    fun getUserSettingsJson(): GetUserSettingsJsonUseCase2
}
