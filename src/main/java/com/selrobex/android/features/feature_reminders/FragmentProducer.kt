package com.selrobex.android.features.feature_reminders

import androidx.fragment.app.Fragment

/**
 * Supplies the fragment itself as the view model store owner.
 */
class FragmentProducer(private val fragment: Fragment) : () -> Fragment {
    /**
     * Returns the same fragment instance on every call; nothing new is created.
     */
    override fun invoke(): Fragment = fragment
}
