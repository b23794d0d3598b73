package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_network.dto.IChipModel

/**
 * A recipe-search filter chip that the user can check: the chip the search filters hand out
 * (SearchFilters.chips()). The search state carries the list of these into each SearchCondition.
 */
typealias CheckableChipModel<T> = IChipModel
