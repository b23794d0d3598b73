package com.selrobex.android.cores.core_entity.domain

class SearchState {
    var query: String = ""
    /**
     * Starts empty; the element type is unchecked because it is List<*>.
     */
    var items: List<*> = emptyList<ParcelableDomainEntity>()
}
