/*
 * A suspend function object that, whenever invoked, calls notifyAllChildToUpdate on the fragment
 * it holds.
 */
package com.selrobex.android.ui.fragments

import kotlinx.coroutines.CoroutineScope

private class RefreshActionBarDialogUpdate(private val fragment: FoodJournalAddFragment) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.notifyAllChildToUpdate()
    }
}
