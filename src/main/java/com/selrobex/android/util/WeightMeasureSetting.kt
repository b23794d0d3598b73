/*
 * Saves the chosen weight unit through the given SuspendDataStore; save suspends, so it must be
 * called from a coroutine.
 */
package com.selrobex.android.util

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore

/** Keeps the weight unit the user chose. */
object WeightMeasureSetting {

    suspend fun save(context: Context, store: SuspendDataStore, measure: WeightMeasure) {
        store.setWeightMeasure(context, measure)
    }
}
