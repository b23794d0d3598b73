package com.selrobex.android.ui.learning_centre.viewmodel

import com.selrobex.android.cores.core_network.dto.learning_centre.EvdaTecJsonHelper

internal suspend fun EvdaTecMainViewModel.initContentFromFile(): String? {
        // The result is nullable, so callers must handle missing content.
        return  EvdaTecJsonHelper.getContentFromFile(getApp().applicationContext)
    }
