/*
 * Forwards each call to the given owner producer, so the owner is looked up afresh every time.
 */
package com.selrobex.android.cores.core_common_utils.utils

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
