package viewstate

import android.content.Context
import com.selrobex.android.R
import com.selrobex.android.features.feature_change_member_name.viewmodel.ObtaToViewModel
import com.selrobex.android.util.ViewUtils

/**
 * Maps the change member name screen's state to what its views show.
 */
class ChangeMemberNameStateMapper(private val context: Context) {

    fun toViewState(state: ObtaToViewModel.State): ObtaToViewModel.ViewState {
        val memberName = state.memberName ?: ""
        val isLongEnough = memberName.trim().length >= 3
        // The name check answers true or false; until it has answered the verdict is null.
        val isValid = state.isMemberNameValid
        val isActionBarTextVisible = state.shouldDisplayActionBarTitleText == true &&
            isScrolledPastTitle(state)
        val extraSpaceParams = state.extraSpaceParams
        return ObtaToViewModel.ViewState(
            nameInputText = memberName,
            currentNameText = state.currentMemberName ?: "",
            footerErrorHelperText = if (isValid == false) context.getString(R.string.memberNameUnavailable, memberName) else "",
            footerHelperText = context.getString(R.string.memberNameHint),
            isErrored = isValid == false,
            isValidated = isValid == true,
            isDefault = isValid == null,
            isProgressVisible = isValid == null && isLongEnough,
            isContinueButtonEnabled = isValid == true && isLongEnough,
            actionBarTextViewText = context.getString(R.string.changeNameTitle),
            extraSpaceCalculationResult = extraSpaceParams?.let { toExtraSpace(it) },
            scrollToY = extraSpaceParams?.takeIf { it.hasMemberNameInputFocus }
                ?.let { it.changeMemberNameInputTopCoordinate - ViewUtils.dpToPx(context, 6) },
            isActionBarTextViewVisible = isActionBarTextVisible,
            isSignInSeparatorVisible = isActionBarTextVisible
        )
    }

    /**
     * The action bar title shows once the page title has scrolled past its bottom edge, less 8dp.
     */
    private fun isScrolledPastTitle(state: ObtaToViewModel.State): Boolean {
        val scrollY = state.scrollY ?: return false
        val titleY = state.pageTitleViewY ?: return false
        val titleHeight = state.pageTitleViewHeight ?: return false
        return scrollY.toFloat() > titleY + titleHeight - ViewUtils.dpToPx(context, 8)
    }

    /**
     * With the keyboard up, the space grows so that the title and the input can scroll above the
     * keyboard (400dp kept for it); once the keyboard is gone and the title has no focus it
     * collapses to 0 after a delay.
     */
    private fun toExtraSpace(
        params: ObtaToViewModel.State.ExtraSpaceCalculationParams
    ): ChangeMemberNameLayoutData.ExtraSpaceCalculationResult? {
        val layoutParams = params.currentExtraScrollingSpaceLayoutParams
        if (!params.hasMemberNameInputFocus) {
            if (params.isTitleTextFocused) return null
            layoutParams.height = 0
            return ChangeMemberNameLayoutData.ExtraSpaceCalculationResult(layoutParams, true)
        }
        val pageTextHeight = params.titleTextHeight + params.titleTextTopMargin +
            params.titleTextBottomPadding + params.changeMemberNameInputHeight +
            params.changeMemberNameInputTopMargin + params.changeMemberNameInputBottomPadding
        val pageTextWithKeyboard = pageTextHeight + ViewUtils.dpToPx(context, 400)
        val headerHeight = params.layoutHeight
        val scrollViewHeight = params.scrollViewHeight
        val space = when {
            headerHeight < scrollViewHeight -> scrollViewHeight - headerHeight + pageTextWithKeyboard
            headerHeight - scrollViewHeight < pageTextWithKeyboard ->
                pageTextWithKeyboard - (headerHeight - scrollViewHeight)
            else -> 0
        }
        layoutParams.height = maxOf(layoutParams.height, 0) + space
        return ChangeMemberNameLayoutData.ExtraSpaceCalculationResult(layoutParams, false)
    }
}
