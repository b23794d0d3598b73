/*
 * Exposes its guid, empty by default, as the name NamedItem requires.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.utils.NamedItem

data class UserConsentResponse(
    var guid: String = ""
): NamedItem {
    override fun getName() = guid
}
