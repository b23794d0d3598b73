/*
 * Supplies the host activity's view-model store, so view models created through it outlive this
 * fragment.
 */
package com.selrobex.android.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val myself: Fragment): () -> ViewModelStore {
    override fun invoke(): ViewModelStore = myself.requireActivity().viewModelStore
}
