/*
 * Calls ownerProducer on each invocation and casts the result to ViewModelStoreOwner, throwing on
 * null or another type.
 */
package com.selrobex.android.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreOwnerProvider(
    private val ownerProducer: () -> Any?,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
