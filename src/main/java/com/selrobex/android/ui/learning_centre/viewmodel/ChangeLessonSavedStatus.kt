/*
 * Sends a bookmark update for one learning-centre item and keeps the outcome. A returned response
 * is persisted through the data store, while a null result hands the item to the retry manager
 * with flag true.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreKey
import com.selrobex.android.R
import com.selrobex.android.cores.core_network.util.learningCentreOnlyGuidReturnedProcess
import com.selrobex.android.ui.learning_centre.LearningCentreUpdateRetryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LearningCentreMainViewModel.changeLessonSavedStatus(
    itemId: Long,
    dsManager: SuspendDataStore
) {
    // The network process runs on the IO dispatcher, and the caller suspends until it returns a
    // result or null.
    val result = withContext(Dispatchers.IO) { learningCentreOnlyGuidReturnedProcess(
        false, LearningCentreKey(itemId),
        getApp(), R.string.SAVE_COURSE_BOOKMARK
    ) }
    if (result == null) {
        val context = getApp().applicationContext
        LearningCentreUpdateRetryManager.enqueueSecondaryUpdate(
            context,
            itemId,
            true,
        )
    } else {
        dsManager.saveLearningCentreResponse(result)
    }
}
