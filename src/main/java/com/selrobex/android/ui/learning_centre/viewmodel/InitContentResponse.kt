/*
 * Waits for learning-centre content by polling once per second, then returns a fresh read of the
 * stored file, which may still be null.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreJsonHelper
import kotlinx.coroutines.delay

internal suspend fun LearningCentreMainViewModel.initContentResponse(dsManager: SuspendDataStore) : String?{

        var jsonContent : String? = null
        // Keep polling while there is no stored content and the user id is still the empty GUID
        while (true) {
            val context = getApp().applicationContext
            jsonContent = LearningCentreJsonHelper.getContentFromFile(context)
            if (jsonContent != null) {
                break
            }
            val recipeUserId = dsManager.getUserGuid()
            if (recipeUserId != "00000000-0000-0000-0000-000000000000") {
                break
            }
            // This is a suspending delay, so cancelling the calling coroutine ends the wait;
            // otherwise polling continues while both checks fail.
            delay(1000)
        }

        val finalContext = getApp().applicationContext
        // The file is read again after the loop, so the result is null when the loop ended on the
        // GUID check alone.
        jsonContent = LearningCentreJsonHelper.getContentFromFile(finalContext)
        return jsonContent
    }
