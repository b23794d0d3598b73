/*
 * Suspend callback for RDI outcomes. Its empty body discards every outcome received.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.usecase.RdiUseCase

internal class SaveRdiResultCollector : suspend (RdiUseCase.RdiOutcome) -> Unit {
    override suspend fun invoke(p1: RdiUseCase.RdiOutcome) {
    }
}
