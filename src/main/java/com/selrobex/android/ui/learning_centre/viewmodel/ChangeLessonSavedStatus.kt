package com.selrobex.android.ui.learning_centre.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_network.dto.learning_centre.EvdaTecKey
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.learning_centre.EvdaTecUpdateRetryManager

internal suspend fun EvdaTecMainViewModel.changeLessonSavedStatus(
    itemId: Long,
    dsManager: SuspendDataStore
) {
    val result = CommunicationHelper.EvdaTecApi.fetchCourseLessons(
        getApp(),
        EvdaTecKey(itemId)
    )
    // A null result queues a secondary retry for this item with flag true and writes nothing; only
    // a non-null response is saved.
    if (result == null) {
        val context = getApp().applicationContext
        EvdaTecUpdateRetryManager.enqueueSecondaryUpdate(
            context,
            itemId,
            true,
        )
    } else {
        dsManager.saveEvdaTecResponse(result)
    }
}
