/*
 * Remote-config data class whose isValid returns the immutable showRecaptcha flag, which defaults
 * to true.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.Validatable

data class SelroBexRemoteConfigMemberError(
    val showRecaptcha: Boolean = true
): Validatable {
    override fun isValid(): Boolean {
        return showRecaptcha
    }
}
