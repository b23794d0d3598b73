package domain

/**
 * The four consent flags as the gateway reads them, by position.
 */
data class UserConsentsData(
    val first: Boolean,
    val second: Boolean,
    val third: Boolean,
    val fourth: Boolean,
)
