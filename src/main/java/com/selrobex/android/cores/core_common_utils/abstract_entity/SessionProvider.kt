package com.selrobex.android.cores.core_common_utils.abstract_entity

/**
 * Holds the current user's credentials. The application sets them once they are loaded; null
 * until then and after sign-out.
 */
object SessionProvider {
    @Volatile
    private var session: EntityReference? = null

    @JvmStatic
    fun set(session: EntityReference?) {
        this.session = session
    }

    @JvmStatic
    fun current(): EntityReference? = session
}
