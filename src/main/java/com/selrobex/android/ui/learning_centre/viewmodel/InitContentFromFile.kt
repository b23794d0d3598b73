/*
 * Reads the stored learning-centre content from file using the application context, and passes a
 * null result straight to the caller.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreJsonHelper

internal suspend fun LearningCentreMainViewModel.initContentFromFile(): String? {
        return  LearningCentreJsonHelper.getContentFromFile(getApp().applicationContext)
    }
