package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.RemoteConfigError
import com.selrobex.android.cores.core_common_utils.abstract_entity.RemoteConfigMember

/**
 * It also implements RemoteConfigError. The member is mutable and defaults to
 * NullRemoteConfigMember.
 */
data class SelroBexRemoteConfigImpl(
    override var member: RemoteConfigMember = NullRemoteConfigMember()
) : RemoteConfigError
