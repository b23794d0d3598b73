package base

/**
 * Callbacks of a trial's lifecycle: a new trial day, the trial's start and its end.
 */
interface TrialLifecycle {
    suspend fun onTrialDayChanged(day: Int)

    suspend fun onTrialStarted()

    suspend fun onTrialFinished()
}
