/*
 * Returns the fragment it was built with, unchanged, on every call.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(private val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
