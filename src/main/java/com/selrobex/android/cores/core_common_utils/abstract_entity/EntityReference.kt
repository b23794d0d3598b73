package com.selrobex.android.cores.core_common_utils.abstract_entity

import android.content.Context

/**
 * The signed-in user's credentials as requests and error handlers see them: the values of the
 * c_id, c_fl, c_s and c_d request parameters and the user's id and name.
 */
interface EntityReference {
    /** Reloads the stored credentials; null when there are none any more. */
    suspend fun refreshSession(context: Context): EntityReference?

    fun idParamValue(): Long

    fun flParamValue(): String?

    fun sParamValue(): String?

    fun dParamValue(): String?

    fun userId(): Long

    fun userName(): String?

    fun getEmail(): String?

    /** True while the credentials belong to a signed-in account. */
    fun isActive(): Boolean
}
