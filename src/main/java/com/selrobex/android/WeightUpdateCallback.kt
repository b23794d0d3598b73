/*
 * Adapts the WeightUpdater interface to AccountUpdateWeightTask. Each updateWeight call builds one
 * task from its arguments, keeping their order, and starts it with executeDefault; results arrive
 * through taskCallback.
 */
package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.features.feature_weight.task.AccountUpdateWeightTask
import weight.WeightUpdater

class WeightUpdateCallback : WeightUpdater {
    override fun updateWeight(
        taskCallback: WorkerTask.ICallback,
        context: Context,
        aDate: Double,
        aWeight: Double,
        f_journal: String,
        aUseIsCurrentUnits: Boolean,
        aMeasurementUnitId: Int,
        weightType: WeightType
    ) {
        // The second argument is always null and the last always false here; every other value
        // passes through unchanged.
        AccountUpdateWeightTask(
            taskCallback,
            null,
            context,
            aDate,
            aWeight,
            f_journal,
            aUseIsCurrentUnits,
            aMeasurementUnitId,
            weightType,
            false
        ).executeDefault()
    }
}
