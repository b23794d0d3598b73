/*
 * Returns the same fragment it was built with on every call.
 */
package com.selrobex.android.ui.fragments

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
