/*
 * Returns the app language that the ds manager reads for the view model's context.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.cores.core_common_utils.utils.LocaleKeys

internal suspend fun OnboardingViewModel.loadCurrentAppLanguage(): LocaleKeys {
    return dsManager.getCurrentAppLanguage(context)
}
