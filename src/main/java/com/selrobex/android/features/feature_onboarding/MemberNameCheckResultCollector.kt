/*
 * Suspend callback for name-change results. Its body is empty, so each result is received and
 * discarded.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.usecase.MemberNameCheckContract

internal class MemberNameCheckResultCollector : suspend (
    MemberNameCheckContract.ChangeNameResult
) -> Unit {
    override suspend fun invoke(p1: MemberNameCheckContract.ChangeNameResult) {
    }
}
