/*
 * Passes an activity result to the fragment's subscription dispatcher and stores its boolean
 * outcome in a caller-supplied holder.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import kotlin.jvm.internal.Ref

internal suspend fun AbstractFragment.processActivityResultSubscription(
    result: Ref.BooleanRef,
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
) {
    // The function returns Unit, so the caller reads the outcome from the holder.
    result.element = AbstractFragment.dispatchSubscriptionResult(this, requestCode, resultCode, data)
}
