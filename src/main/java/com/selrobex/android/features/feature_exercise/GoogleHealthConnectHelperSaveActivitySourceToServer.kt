/*
 * Saves Google Health Connect as the activity source on the server through the shared
 * CacheManager, then flags the caller's BooleanRef, which stays untouched if that call throws.
 */
package com.selrobex.android.features.feature_exercise

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.CacheManager
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import kotlin.jvm.internal.Ref

private inline fun saveActivitySourceToServer(
    context: Context,
    shouldStayOnSamePage: Boolean,
    isSuccessful: Ref.BooleanRef
) {
    CacheManager.getInstance()
        .saveActivitySourceToServer(
            context,
            ActivitySource.GoogleHealthConnect,
            shouldStayOnSamePage
        )
    isSuccessful.element = true
}
