package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context

object CallbackHolder {
    /**
     * Until replaced, calls do nothing and fetchRange returns an IntPair whose bounds are both 0.
     */
    var callback: DataSyncService = object : DataSyncService {
        override suspend fun sync(context: Context, dayOfWeek: Int) {
            // Do nothing
        }

        override suspend fun fetchRange(context: Context, dayOfWeek: Int): RangeBounds {
            return IntPair()
        }

        override fun setup(ctx: Context) {
            // Do nothing
        }
    }
}
