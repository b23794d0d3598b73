/*
 * Chooses the ViewModel factory: the owner's default factory when the lazily resolved owner
 * provides one, otherwise the given fragment's default factory.
 */
package com.selrobex.android.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelFactoryProvider(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<*>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading value resolves the lazy owner if needed; a value that isn't a
        // ViewModelStoreOwner throws.
        val owner = ownerDelegate.value as ViewModelStoreOwner
        return ((owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory)
            ?: thisViewModels.defaultViewModelProviderFactory
    }
}
