/*
 * Wraps the allow comments flag in the use case's parameter object and hands it to the view
 * model's saver.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.usecase.account.settings.AllowCommentsUseCase
import kotlinx.coroutines.CoroutineScope

/** Saves the allow comments setting through the use case. */
suspend fun CoroutineScope.updateAllowCommentsInScope(
    viewModel: SettingsFragmentViewModel,
    allowComments: Boolean,
) {
    val usecaseParameters = AllowCommentsUseCase.AllowCommentsParams(allowComments = allowComments)
    // The callback does nothing here.
    viewModel.allowCommentsSaver.updateAllowComments(usecaseParameters) { }
}
