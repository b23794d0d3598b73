/*
 * Sets the device identifier from UuidProvider on the page that the fragment's avoHelper fetches,
 * each time this task is invoked.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.UuidProvider

internal class RefreshActionBarDeviceIdTask(
    private val fragment: FoodJournalAddFragment,
) {
    suspend operator fun invoke() {
        fragment.avoHelper.fetchDestinationPage().setDeviceId(
            UuidProvider.getDeviceId()
        )
    }
}
