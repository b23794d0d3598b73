package com.selrobex.android.cores.core_common_utils.abstract_entity

/**
 * A Remote Config answer that carries the member read from it.
 */
interface RemoteConfigError {
    val member: Validatable
}
