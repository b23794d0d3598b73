/*
 * Marks marketing tracking as saved, stores the given provider's label, then marks marketing
 * tracking as no longer required.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LabelProvider

internal suspend fun NewMemberNameSuggestionFragmentViewModel.globalSaveUserConsentLabelStep(
    appContext: Context,
    labelProvider: LabelProvider
) {
    dsManager.setMarketingTrackingSaved(appContext, true)
    dsManager.saveLabel(appContext, labelProvider.label)
    dsManager.setMarketingTrackingRequired(appContext, false)
}
