/*
 * Stores the emails consent choice: loads the saved consent parameters, overwrites only
 * emailsConsent with the checked flag as text ("true" or "false"), writes them back, then saves
 * the provider's label.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.LabelProvider

internal class ConsiderEmailsConsentAction(
    private val viewModel: NewMemberNameSuggestionFragmentViewModel,
    private val isChecked: Boolean,
) {
    suspend operator fun invoke(labelProvider: LabelProvider) {
        val ds = viewModel.dataStore
        val ctx = viewModel.context
        val params = ds.getConsentParams(ctx)
        params.emailsConsent = isChecked.toString()
        ds.saveConsentParams(ctx, params)
        ds.saveLabel(ctx, labelProvider.label)
    }
}
