package domain

/**
 * Saves whether marketing attribute tracking is enabled for the user.
 */
interface MarketingAttributeUpdater {
    suspend fun execute(
        options: UpdateOptions,
        logSink: (UpdateResult) -> Unit,
        callback: suspend (Any?) -> Unit
    )

    data class UpdateOptions(val enabled: Boolean)

    class UpdateResult

    interface MarketingAttributeGateway {
        suspend fun save(enabled: Boolean): Pair<Boolean, Any?>
    }
}
