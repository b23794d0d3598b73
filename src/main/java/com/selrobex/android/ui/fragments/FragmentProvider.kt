/*
 * Returns the fragment given at construction each time it is invoked.
 */
package com.selrobex.android.ui.fragments

import androidx.fragment.app.Fragment

private class FragmentProvider(
    private val thisViewModels: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
