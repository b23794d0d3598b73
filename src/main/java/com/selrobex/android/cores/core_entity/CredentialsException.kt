package com.selrobex.android.cores.core_entity

/**
 * The credentials error of a failed request, under the name its callers import; the class is
 * [com.selrobex.android.cores.core_entity.domain.CredentialsException].
 */
typealias CredentialsException = com.selrobex.android.cores.core_entity.domain.CredentialsException
