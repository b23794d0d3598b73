package app.checkin

/**
 * Whether the user has answered the onboarding segmentation survey, which holds the health goal the
 * check-in asks about otherwise.
 */
interface SegmentationAnswerStatus {
    suspend fun hasAnswered(): Boolean
}
