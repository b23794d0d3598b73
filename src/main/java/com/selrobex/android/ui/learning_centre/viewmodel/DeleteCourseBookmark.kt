package com.selrobex.android.ui.learning_centre.viewmodel

import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_network.dto.learning_centre.EvdaTecKey
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.learning_centre.EvdaTecUpdateRetryManager

internal suspend fun EvdaTecMainViewModel.deleteCourseBookmark(
    itemId: Long,
    dsManager: SuspendDataStore
) {
    val context = getApp()
    val dataStore = WidgetComponentProvider().getPreferencesStore(context)
    val avoEventTracker = dataStore.saveData()
    // Tracking runs before the network call, so it is recorded even when the delete request fails.
    avoEventTracker.trackEvdaTecCourseSave(itemId.toString())
    val result = CommunicationHelper.EvdaTecApi.deleteCourseBookmark(
        getApp(),
        EvdaTecKey(itemId)
    )
    // On null, a primary update with flag false is queued and dsManager is left untouched;
    // otherwise the response is saved.
    if (result == null) {
        val applicationContext = getApp().applicationContext
        EvdaTecUpdateRetryManager.enqueuePrimaryUpdate(
            applicationContext,
            itemId,
            false,
        )
    } else {
        dsManager.saveEvdaTecResponse(result)
    }
}
