package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.RemoteConfigError
import com.selrobex.android.cores.core_common_utils.abstract_entity.Validatable

/**
 * With no arguments it holds a SelroBexRemoteConfigMemberError and an empty message.
 */
data class SelroBexRemoteConfigError(
    override val member: Validatable = SelroBexRemoteConfigMemberError(),
    val errorMessage: String = "",
) : RemoteConfigError
