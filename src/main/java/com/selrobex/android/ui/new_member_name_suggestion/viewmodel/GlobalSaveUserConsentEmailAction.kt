/*
 * Saves an opt-in with the given application context rather than the view model's: sets
 * marketingOptIn to "true" in the stored consent parameters, writes them back, saves the label,
 * then records global consent as true.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LabelProvider

internal class GlobalSaveUserConsentEmailAction(
    private val viewModel: NewMemberNameSuggestionFragmentViewModel,
    private val appContext: Context,
) {
    suspend operator fun invoke(labelProvider: LabelProvider) {
        val ds = viewModel.dataStore
        val params = ds.getConsentParams(appContext)
        params.marketingOptIn = true.toString()
        ds.saveConsentParams(appContext, params)
        ds.saveLabel(appContext, labelProvider.label)
        ds.saveGlobalConsent(appContext, true)
    }
}
