package app.domain

import domain.MarketingAttributeUpdater

/**
 * Entry point on the application component that hands out the marketing attribute updater.
 */
interface EventSink {
    fun marketingAttributeUpdater(): MarketingAttributeUpdater
}
