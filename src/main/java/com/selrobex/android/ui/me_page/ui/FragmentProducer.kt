package com.selrobex.android.ui.me_page.ui

import androidx.fragment.app.Fragment

/**
 * Always returns the same fragment instance given at construction.
 */
class FragmentProducer(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
