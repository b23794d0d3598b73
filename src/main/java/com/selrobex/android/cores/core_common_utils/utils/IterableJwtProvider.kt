package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.ApiHost

/**
 * The Iterable JWT of the signed-in user, fetched from the app's backend and kept until the user
 * changes or [clear] drops it (after an auth failure or on sign-out).
 */
class IterableJwtProvider(private val fetcher: ApiHost) : IterableSyncManager {
    @Volatile
    private var cached: Pair<String, String>? = null

    override suspend fun syncIterable(ctx: Context, tags: String): String? {
        cached?.takeIf { it.first == tags }?.let { return it.second }
        val token = fetcher.fetchIterableJwt(ctx) as String? ?: return null
        cached = tags to token
        return token
    }

    override fun clear() {
        cached = null
    }
}
