/*
 * Sends a course bookmark save for one item to the server and records the outcome. Manual saves
 * are first tracked through the preferences store, while auto saves skip tracking. A returned
 * bookmark is stored in the data store, and a null result queues a retry for the same item.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreKey
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.learning_centre.LearningCentreUpdateRetryManager

class SaveCourseBookmarkAction(
    private val isAutoSave: Boolean,
    private val model: LearningCentreMainViewModel,
    private val itemId: Long,
    private val dsManager: SuspendDataStore
) {
    suspend fun execute() {
        // Tracking happens before the network call, so a manual save is recorded even when the
        // server call later fails.
        if (false == isAutoSave) {
            WidgetComponentProvider().getPreferencesStore(model.app()).saveData().trackLearningCentreCourseSave(
                itemId.toString()
            )
        }
        val application = model.app()
        val courseBookmark = CommunicationHelper.LearningCentreApi
            .saveCourseBookmark(application, LearningCentreKey(itemId))

        if (courseBookmark == null) {
            // The server call failed, so queue the update for a later retry
            LearningCentreUpdateRetryManager.enqueuePrimaryUpdate(
                application.applicationContext,
                itemId,
                true
            )
        } else {
            dsManager.saveBookmarkId(courseBookmark)
        }
    }
}
