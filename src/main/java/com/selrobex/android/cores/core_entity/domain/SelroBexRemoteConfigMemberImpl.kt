/*
 * Remote-config data class whose isValid returns the mutable showRecaptcha flag, true unless
 * reassigned.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.Validatable

data class SelroBexRemoteConfigMemberImpl(
    var showRecaptcha: Boolean = true
): Validatable {
    override fun isValid(): Boolean {
        return showRecaptcha
    }
}
