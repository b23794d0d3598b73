/*
 * A suspend function object that records a smart food scan icon tap through the fragment's
 * avoHelper, passing the second UUID.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import kotlinx.coroutines.CoroutineScope

private class RefreshActionBarTracking(private val fragment: FoodJournalAddFragment) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The tap event is sent on the object returned by saveData().
        fragment.avoHelper.saveData().trackSmartFoodScanIconTap(UuidProvider.getSecondUuid())
    }
}
