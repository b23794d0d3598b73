package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.RemoteConfigError
import com.selrobex.android.cores.core_common_utils.abstract_entity.Validatable

/**
 * It also implements RemoteConfigError. The member is mutable and defaults to
 * SelroBexRemoteConfigMemberImpl.
 */
data class SelroBexRemoteConfigImpl(
    override var member: Validatable = SelroBexRemoteConfigMemberImpl()
) : RemoteConfigError
