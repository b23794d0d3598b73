package com.selrobex.android.ui.password_recovery.ui

import android.content.Context
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryFragmentViewModel

/**
 * Maps the internal fragment state to a public ViewState for the view to consume.
 * This encapsulates the logic for transforming data into something the UI can directly render.
 *
 * @param context The context used for accessing string resources.
 */
class PasswordRecoveryViewStateMapper(
    private val context: Context,
) {
    fun mapToViewState(
        state: PasswordRecoveryFragmentViewModel.State,
    ): PasswordRecoveryFragmentViewModel.ViewState {
        // Nullable flag. Only true selects link-expired mode, and null or false give the default
        // recovery title, content and color.
        val isLinkExpiredMode = state.shouldTriggerLinkExpiredMode
        val title = context.getString(
            if (isLinkExpiredMode == true) StringIds.linkExpiredTitle
            else StringIds.passwordRecoveryTitle
        )
        // A null email is shown as an empty string. Selection is triggered only when there is
        // text, so both null and "" give false.
        val emailValue = state.email ?: ""
        val shouldTriggerEmailSelection = !state.email.isNullOrEmpty()
        return PasswordRecoveryFragmentViewModel.ViewState(
            displayedEmail = emailValue,
            title = title,
            shouldTriggerEmailSelection = shouldTriggerEmailSelection,
            shouldForceShowVirtualKeyboard = state.forceShowVirtualKeyboard == true,
            isContinueButtonEnabled = state.continueButtonEnabled == true,
            contentText = context.getString(
                if (isLinkExpiredMode == true) StringIds.linkExpiredContent
                else StringIds.passwordRecoveryContent
            ),
            contentTextColor = if (isLinkExpiredMode == true) {
                // Returns a color resource id, not a color value. The view resolves it with
                // ContextCompat.getColor.
                ColorIds.linkExpiredContentText
            } else {
                ColorIds.defaultContentText
            },
        )
    }
}
