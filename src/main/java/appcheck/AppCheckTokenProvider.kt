package appcheck

/**
 * Hands out the App Check token that requests to the app's backend carry; null when none can be
 * had.
 */
interface AppCheckTokenProvider {
    suspend fun provideToken(): String?
}
