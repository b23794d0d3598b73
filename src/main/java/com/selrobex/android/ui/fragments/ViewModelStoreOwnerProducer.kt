/*
 * Delegates to the wrapped producer on each call, so the owner is looked up every time rather than
 * cached here.
 */
package com.selrobex.android.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreOwnerProducer(
    private val ownerProducer: Function0<ViewModelStoreOwner>,
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
