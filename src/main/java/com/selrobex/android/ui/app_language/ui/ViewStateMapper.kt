/*
 * Turns the view model's State into the ViewState shown on screen, taking titles and texts from
 * string resources. isSelectable picks the selectable or plain subtitle and details, and it sets
 * two flags to its negation. Missing languages become empty strings.
 */
package com.selrobex.android.ui.app_language.ui

import android.content.Context

import com.selrobex.android.R.string as StringIds

import com.selrobex.android.ui.app_language.model.AppLanguageContract
import com.selrobex.android.ui.app_language.viewmodel.AppLanguageSelectorFragmentViewModel

class ViewStateMapper(
    private val context: Context,
    private val isSelectable: Boolean
) {
    fun mapToViewState(state: AppLanguageSelectorFragmentViewModel.State) =
        AppLanguageSelectorFragmentViewModel.ViewState(
            context.getString(
                StringIds.selectedLanguageTitle,
                state.selectedAppLanguage?.getDisplayedLanguageAtCurrentLanguage(context) ?: ""
            ),
            context.getString(if (isSelectable) StringIds.subtitleSelectable else StringIds.subtitle),
            context.getString(if (isSelectable) StringIds.detailsSelectable else StringIds.details),
            !isSelectable,
            !isSelectable,
            state.availableAppLanguages.map {
                // Each language is marked selected when it equals selectedAppLanguage. The current
                // default is then dropped from the list, because the last three fields show it
                // separately.
                AppLanguageContract(
                    it,
                    it == state.selectedAppLanguage
                )
            }.filter { it.appLanguage != state.currentDefaultAppLanguage },
            state.currentDefaultAppLanguage == state.selectedAppLanguage,
            state.currentDefaultAppLanguage?.getDisplayedLanguageAtItsOriginalLanguage(context) ?: "",
            state.currentDefaultAppLanguage?.getDisplayedLanguageAtCurrentLanguage(context) ?: ""
        )
}
