package com.selrobex.android.cores.core_network.dto.learning_centre

/**
 * Wraps a single guid. Unlike the other DTOs here, it has no default.
 */
class GuidContainer(
    val guid: String
)

/** The guid of a learning centre request under the name its senders use. */
typealias LearningCentreQuery = GuidContainer
