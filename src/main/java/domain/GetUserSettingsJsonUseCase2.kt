package domain

/**
 * Reads the user's settings from the server; a missing answer is reported as [NoSettings].
 */
interface GetUserSettingsJsonUseCase2 {
    suspend fun execute(
        onError: (NoSettings) -> Unit,
        onSuccess: suspend (UserSettingsData) -> Unit,
    )

    object NoSettings

    interface CommunicationSource {
        suspend fun getSettingsJson(): UserSettingsData?
    }
}
