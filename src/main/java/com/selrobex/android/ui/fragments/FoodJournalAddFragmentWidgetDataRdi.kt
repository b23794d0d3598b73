/*
 * Reads the RDI through viewModel.setters, or uses WidgetData's default when either is null.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.WidgetData

internal suspend fun FoodJournalAddFragment.loadWidgetDataRdi(): Int {
    return viewModel.setters?.getRdi(requireContext()) ?: WidgetData.getDefaultRdi()
}
