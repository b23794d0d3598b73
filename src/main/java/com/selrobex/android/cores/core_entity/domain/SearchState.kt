/*
 * Holds a search query string and its untyped result list, both initially empty.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.ParcelableEntity

class SearchState {
    var query: String = ""
    var items: List<*> = emptyList<ParcelableEntity>()
}
