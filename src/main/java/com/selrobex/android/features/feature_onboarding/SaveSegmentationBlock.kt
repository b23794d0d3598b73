/*
 * Suspend block with an empty body. Invoking it returns at once.
 */
package com.selrobex.android.features.feature_onboarding

internal class SaveSegmentationBlock : suspend () -> Unit {
    override suspend fun invoke() {
    }
}
