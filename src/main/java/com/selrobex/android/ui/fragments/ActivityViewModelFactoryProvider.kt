/*
 * Supplies the host activity's default view-model factory; requireActivity throws if the fragment
 * is not attached when invoked.
 */
package com.selrobex.android.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val myself: Fragment): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = myself.requireActivity().defaultViewModelProviderFactory
}
