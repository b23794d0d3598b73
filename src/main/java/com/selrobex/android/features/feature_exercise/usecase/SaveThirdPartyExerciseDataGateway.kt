package com.selrobex.android.features.feature_exercise.usecase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.features.feature_exercise.BaseTrackerReadSupport
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import app.weighin.ActivitySourceQueries

class SaveThirdPartyExerciseDataGateway(
    private val context: Context
) : ActivitySourceQueries.ActivitySourceSaver {

    // Saved as the other trackers' reads are: with the day's widget calories and its stored record;
    // every day read is stored, also one with a zero in steps or kcal, which their save leaves out
    override suspend fun save(dateInt: Int, activitySource: IActivitySource, timestamp: Long, weight: Double) {
            // Both values narrow to Int: a weight of 72.9 becomes 72, and the Long timestamp keeps
            // only its low 32 bits.
            if (timestamp.toInt() <= 0 || weight.toInt() <= 0)
                ActivityEntry.saveExternalActivity(context, dateInt, activitySource, timestamp.toInt(), weight.toInt())
            BaseTrackerReadSupport.uploadToServerAndSaveToDb(context, activitySource as ActivitySource, dateInt, timestamp.toInt(), weight.toInt())
    }
}
