/*
 * Suspend callback for user-response results. Its empty body ignores each result passed in.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.usecase.UserResponsesUseCase

internal class SaveSegmentationResultCollector : suspend (UserResponsesUseCase.ResponseResult) -> Unit {
    override suspend fun invoke(p0: UserResponsesUseCase.ResponseResult) {}
}
