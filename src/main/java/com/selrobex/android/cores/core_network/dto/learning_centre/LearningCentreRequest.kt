package com.selrobex.android.cores.core_network.dto.learning_centre

/** The course or lesson id of a bookmark or progress request under the name its senders use. */
typealias LearningCentreRequest = LearningCentreKey
