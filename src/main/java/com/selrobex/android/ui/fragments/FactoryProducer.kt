/*
 * Chooses a ViewModelProvider.Factory: the owner's default factory when the owner implements
 * HasDefaultViewModelProviderFactory, or else the fragment's own default factory.
 */
package com.selrobex.android.ui.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentViewModelLazyKt
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class FactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = FragmentViewModelLazyKt.b(ownerDelegate)
        // The fragment fallback still yields a factory when the owner is a plain
        // ViewModelStoreOwner that offers none.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
