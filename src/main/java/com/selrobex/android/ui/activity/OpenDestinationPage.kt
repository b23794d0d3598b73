/*
 * Fetches the destination page from the helper and opens it when run.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.cores.core_common_utils.utils.AvoHelper

class OpenDestinationPage(
    private val avoHelper: AvoHelper
)  {
    suspend fun run() {
        val pageName = avoHelper.getDestinationPage()
        pageName.openPage("")
    }
}
