package app.domain

/**
 * Entry point on the application component that hands out the store of the synced trial quota.
 */
interface NpsSurveyView {
    fun logCallback(): LogCallback
}
