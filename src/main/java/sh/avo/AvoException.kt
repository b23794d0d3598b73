package sh.avo

/**
 * Thrown by a destination that cannot do what the tracking code asks of it, for instance one that
 * has no way to start with an API key.
 */
class AvoException(message: String) : Exception(message)
