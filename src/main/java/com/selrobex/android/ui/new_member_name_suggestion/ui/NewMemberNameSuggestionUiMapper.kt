/*
 * Turns the view model's NameSuggestionState into a NameSuggestionUiState, using the Context to
 * resolve strings, format arguments and the highlight color. buildUiState reads only from the
 * given state. It colours the suggested name inside the title and derives the suggestion, error
 * and minimum-length flags from the trimmed input length and the availability flag. It then passes
 * everything on, together with values copied straight from the state.
 */
package com.selrobex.android.ui.new_member_name_suggestion.ui

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.ui.new_member_name_suggestion.viewmodel.NewMemberNameSuggestionFragmentViewModel

/**
 * UI mapper for converting ViewModel state to UI state.
 * Handles all context-dependent UI logic including string resources and color resolution.
 */
class NewMemberNameSuggestionUiMapper(
    private val context: Context
) {

    fun buildUiState(state: NewMemberNameSuggestionFragmentViewModel.NameSuggestionState): NewMemberNameSuggestionFragmentViewModel.NameSuggestionUiState {
        val suggestedName = state.suggestedName

        // Build title with highlighted suggested name
        val titleText = context.getString(StringIds.nameSuggestionTitle, suggestedName)
        // The highlight starts at the first place the suggested name appears in the formatted
        // title. If the title template already contains the same text earlier, that earlier match
        // gets the colour instead.
        val startIndex = titleText.indexOf(suggestedName)
        val spannableTitle = SpannableStringBuilder(titleText).apply {
            // SPAN_INCLUSIVE_INCLUSIVE means that text inserted at either edge of the name also
            // takes the highlight colour.
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, ColorIds.highlightColor)),
                startIndex,
                startIndex + suggestedName.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        // Suggestions show only when the list is non-empty and either the name is known to be
        // taken or the trimmed input has at most 2 characters. For example, "ab" with a non-empty
        // list gives true even while availability is still null.
        val inputHasSuggestions = state.allNames.isNotEmpty() && 
            (state.isNameAvailable == false || state.name.trim().length <= 2)

        val shouldFireBestSuggestedName = state.bestSuggestedName

        // True only for a trimmed name of at least 3 characters whose availability is exactly
        // true; a null availability counts as false.
        val shouldShowError = state.name.trim().length >= 3 && state.isNameAvailable == true

        // Compute current error message based on state
        val currentError = when {
            // Either message appears only when availability is exactly false, and
            // inputHasSuggestions picks which one; a null or true availability yields an empty
            // string.
            state.isNameAvailable == false && inputHasSuggestions -> context.getString(StringIds.nameAvailableMessage)
            state.isNameAvailable == false && !inputHasSuggestions -> context.getString(StringIds.nameUnavailableMessage)
            else -> ""
        }

        // Compute min length message
        val minLengthMessage = if (state.name.trim().length < 3) {
            // The "3" passed to the message matches the `< 3` check above, so changing one
            // requires changing the other.
            context.getString(StringIds.minLengthMessage, "3")
        } else ""

        // Get primary and secondary button strings
        val primaryButtonString = context.getString(StringIds.primaryButtonText)
        val secondaryButtonString = context.getString(StringIds.secondaryButtonText)

        val shouldHideInputLayoutTitle = state.shouldHideInputLayoutTitle

        // Validity depends on whether a suggestion exists, not on what the user typed.
        val isNameValid = state.suggestedName.isNotEmpty()

        // The arguments are positional, so their order must follow the constructor's parameter
        // order exactly.
        return NewMemberNameSuggestionFragmentViewModel.NameSuggestionUiState(
            primaryButtonString,
            secondaryButtonString,
            shouldFireBestSuggestedName,
            shouldShowError,
            state.isNameInputEnabled,
            currentError,
            minLengthMessage,
            shouldHideInputLayoutTitle,
            state.isActionButtonEnabled,
            isNameValid,
            state.name,
            spannableTitle,
            state.isNameAvailable == true,
            state.isFirstLaunch,
            state.isSecondLaunch,
            inputHasSuggestions,
            state.allNames
        )
    }
}
