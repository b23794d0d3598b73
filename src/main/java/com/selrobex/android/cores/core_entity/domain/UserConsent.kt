/*
 * Immutable record of one consent choice, its ConsentType, device UTC timestamp and optional
 * detail.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_entity.enums.ConsentType

data class UserConsent(
    val value: Boolean = false,
    val type: ConsentType = ConsentType.None,
    val deviceTimeStampUtc: String = "",
    val additionalDetail: String? = null
)
