package com.selrobex.android.ui.fragments

import androidx.fragment.app.FragmentActivity
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import repository.RepositoryFactory

/**
 * Stores the [OnboardingConfiguration.FlowVariant] picked at index [which] in the
 * chooser dialog and suspends until the data store has handled it.
 */
internal suspend fun applyFlowVariant(ctx: FragmentActivity, which: Int) {
    val dataStore = RepositoryFactory().coreDataStore(ctx)
    // The index maps to a variant through FlowVariant.fromIndex, so the dialog's item order must
    // match it.
    dataStore.setFlowVariant(ctx, OnboardingConfiguration.FlowVariant.fromIndex(which))
}
