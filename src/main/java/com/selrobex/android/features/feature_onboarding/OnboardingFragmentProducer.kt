/*
 * Returns the fragment given at construction on every invoke.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.fragment.app.Fragment

class OnboardingFragmentProducer(
    private val thisViewModels: Fragment,
) : () -> Fragment {
    override fun invoke() = thisViewModels
}
