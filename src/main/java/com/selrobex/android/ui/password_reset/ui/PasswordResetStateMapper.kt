package com.selrobex.android.ui.password_reset.ui

import android.content.Context
import android.text.TextUtils
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel.State
import com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel.ViewState
import password.PasswordChecker

internal class PasswordResetStateMapper(
    private val context: Context,
    private val checker: PasswordChecker = PasswordChecker(),
    private val passwordScoreMapper: ResetPasswordMessageMapper = ResetPasswordMessageMapper(),
) {
    /**
     * A null password is treated as empty throughout.
     */
    fun map(state: State): ViewState {
        val titleText = context.getString(StringIds.resetPasswordTitle)
        val password = state.password.orEmpty()
        // Continue is enabled at 8 or more characters. For example, 7 characters disables it and 8
        // enables it. The length > 0 check adds nothing beyond >= 8.
        val isLongEnough = password.length > 0 && password.length >= 8
        val strength = checker.check(password)
        val passwordPowerText =
            " ${passwordScoreMapper.getMessage(strength.score(), context)}"
        val passwordPowerColor =
            passwordScoreMapper.getStatusType(strength.score())
        // Uses the same title string, but only once scrollY is known. Until then it is
        // empty.
        val title =
            state.scrollY?.let {
                context.getString(StringIds.resetPasswordTitle)
            } ?: ""

        // An empty password hides the strength indicator without removing its space.
        val isPasswordEmpty = password.isEmpty()

        // True only when all three values are known and scrollY lies beyond titleYPos + titleHeight
        val isScrolledPastTitle =
            state.scrollY?.let { position ->
                state.titleYPos?.let { yPos ->
                    state.titleHeight?.let { height ->
                        position > yPos + height
                    }
                }
            } ?: false

        // The title is visible unless its string resource resolves to empty.
        val isTitleTextVisible =
            TextUtils.isEmpty(titleText).not()

        // One scrolled-past flag drives both the action bar text and the separator. For example,
        // with titleYPos 100 and titleHeight 40, both show once scrollY exceeds 140.
        return ViewState(
            titleText = titleText,
            passwordPowerText = passwordPowerText,
            passwordText = password,
            actionBarText = title,
            isActionBarTextVisible = isScrolledPastTitle,
            isCtaEnabled = isLongEnough,
            isTitleTextVisible = isTitleTextVisible,
            isPasswordPowerContainerIndicatorInvisible = isPasswordEmpty,
            isSignInSeparatorVisible = isScrolledPastTitle,
            passwordPowerColor = passwordPowerColor,
        )
    }
}
