package com.selrobex.android.cores.core_common_utils.abstract_entity

import android.content.Context

/**
 * The app's backend as the Iterable setup sees it: it hands out the Iterable JWT of the signed-in
 * user.
 */
interface ApiHost {
    suspend fun fetchIterableJwt(context: Context): Any?
}
