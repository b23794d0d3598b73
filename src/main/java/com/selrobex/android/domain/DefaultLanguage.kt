/*
 * Exposes one fixed language code through a companion getter, used as the starting language for
 * locale settings.
 */
package com.selrobex.android.domain

import com.selrobex.android.cores.core_entity.domain.BaseDomainObject

internal abstract class DefaultLanguage : BaseDomainObject() {
    companion object {
        private const val DEFAULT_LANGUAGE: String = "en"

        val defaultLanguage: String
            get() = DEFAULT_LANGUAGE
    }
}
