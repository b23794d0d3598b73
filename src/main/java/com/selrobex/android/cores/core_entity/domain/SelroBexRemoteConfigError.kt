package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.RemoteConfigError
import com.selrobex.android.cores.core_common_utils.abstract_entity.RemoteConfigMember

/**
 * With no arguments it holds a DefaultRemoteConfigMember and an empty message.
 */
data class SelroBexRemoteConfigError(
    override val member: RemoteConfigMember = DefaultRemoteConfigMember(),
    val errorMessage: String = "",
) : RemoteConfigError
