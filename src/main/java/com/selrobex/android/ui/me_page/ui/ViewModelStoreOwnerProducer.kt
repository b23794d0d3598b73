package com.selrobex.android.ui.me_page.ui

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Calls ownerProducer on every invoke; nothing is cached here.
 */
class ViewModelStoreOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
