/*
 * Records an analytics event, then asks the API to delete the bookmark for one item. A non-null
 * response is persisted, and a null one queues a primary update with flag false for retry.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreKey
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.learning_centre.LearningCentreUpdateRetryManager

internal suspend fun LearningCentreMainViewModel.deleteCourseBookmark(
    itemId: Long,
    dsManager: SuspendDataStore
) {
    val context = getApp()
    val dataStore = WidgetComponentProvider().getPreferencesStore(context)
    val avoEventTracker = dataStore.saveData()
    // Tracking runs before the request, so the event is recorded whether or not the deletion
    // succeeds.
    avoEventTracker.trackLearningCentreCourseSave(itemId.toString())
    // This call is not wrapped in an IO context, so it runs on the caller's dispatcher.
    val result = CommunicationHelper.LearningCentreApi.deleteCourseBookmark(
        getApp(),
        LearningCentreKey(itemId)
    )
    if (result == null) {
        val applicationContext = getApp().applicationContext
        LearningCentreUpdateRetryManager.enqueuePrimaryUpdate(
            applicationContext,
            itemId,
            false,
        )
    } else {
        dsManager.saveLearningCentreResponse(result)
    }
}
