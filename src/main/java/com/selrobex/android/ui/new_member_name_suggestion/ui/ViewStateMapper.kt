/*
 * Builds each ViewState from one State in a single pass. The trimmed length, the taken flag and
 * the highlighted suggestion text are worked out first, then several ViewState fields read them,
 * so each is computed once per call. The mapper changes nothing itself; it only reads string and
 * color resources through the context it holds.
 */
package com.selrobex.android.ui.new_member_name_suggestion.ui

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel.State
import com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel.ViewState
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.string as StringIds

/**
 * Maps the member-name screen's State to what the screen shows: the name, whether it may be used
 * (a checked, available name of at least 3 characters), the error and length helpers, the
 * highlighted suggestion and the list of suggested names.
 */
class ViewStateMapper(private val context: Context) {

    /**
     * Used as mapper(state). Each call builds a new SpannableStringBuilder for the suggestion
     * line.
     */
    operator fun invoke(state: State): ViewState {
        val trimmedName = state.memberName.trim()
        // Only trimmed length counts, so "  ab " is 2 characters and too short, while "abc" is 3
        // and passes.
        val isTooShort = trimmedName.length < 3
        // isMemberNameValid is nullable, and only an explicit false counts as taken, so an
        // unchecked name (null) shows no taken error.
        val isTaken = state.isMemberNameValid == false
        val hasSuggestions = state.currentSuggestedMemberNameList.isNotEmpty()
        val suggestion = state.memberNameSuggestion
        val egText = context.getString(StringIds.nameSuggestionTitle, suggestion)
        // This is -1 when the formatted title doesn't contain the suggestion, and otherwise the
        // first match.
        val suggestionStart = egText.indexOf(suggestion)
        val memberNameEgText = SpannableStringBuilder(egText).apply {
            // An empty suggestion would match at index 0 and give a zero-length span, and -1 would
            // be an invalid start, so neither is highlighted.
            if (suggestion.isNotEmpty() && suggestionStart >= 0) {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, ColorIds.highlightColor)),
                    suggestionStart,
                    suggestionStart + suggestion.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
        // Continue needs an explicit true, a trimmed length of at least 3 and no progress showing.
        // A valid "ab", or any name while loading, leaves it disabled.
        return ViewState(
            pleaseEnterText = context.getString(StringIds.memberNameHint),
            createAccountTitleText = context.getString(StringIds.memberNameHeader),
            createAccountMemberNameInputText = state.createAccountMemberNameInputText,
            isCreateAccountMemberNameContinueButtonEnabled =
                state.isMemberNameValid == true && !isTooShort && !state.isShowProgress,
            isCreateAccountMemberNameProgressViewHackVisible = state.isCreateAccountMemberNameProgressViewHackVisible,
            createAccountMemberNameInputFooterErrorHelperText = when {
                // Order matters: a taken name with suggestions gets this message instead of the
                // plain unavailable one.
                isTaken && hasSuggestions -> context.getString(StringIds.nameAvailableMessage)
                isTaken -> context.getString(StringIds.nameUnavailableMessage)
                else -> ""
            },
            createAccountMemberNameInputFooterHelperText =
                if (isTooShort) context.getString(StringIds.minLengthMessage, "3") else "",
            isActionBarTextVisible = state.isActionBarTextVisible,
            isSignInSeparatorVisible = state.isSignInSeparatorVisible,
            isCreateAccountMemberNameEgVisible = suggestion.isNotEmpty() && trimmedName.isEmpty(),
            memberNameInputText = state.memberName,
            memberNameEgText = memberNameEgText,
            isMemberNameValidOrNotForEditText = state.isMemberNameValid == true,
            isDefaultStatusForEditText = state.isDefaultStatusForEditText,
            isShowProgress = state.isShowProgress,
            isSuggestedMemberNamesVisible = isTaken && hasSuggestions,
            currentSuggestedMemberName = state.currentSuggestedMemberNameList
        )
    }
}
