package com.selrobex.android.features.feature_exercise.usecase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import app.solrilor.ActivitySourceQueries

class SaveThirdPartyExerciseDataGateway(
    private val context: Context
) : ActivitySourceQueries.ActivitySourceSaver {

    // Throws when the entry could not be saved
    override suspend fun save(dateInt: Int, activitySource: IActivitySource, timestamp: Long, weight: Double) {
            // Both values narrow to Int: a weight of 72.9 becomes 72, and the Long timestamp keeps
            // only its low 32 bits.
            ActivityEntry.saveExternalActivity(context, dateInt, activitySource, timestamp.toInt(), weight.toInt())
    }
}
