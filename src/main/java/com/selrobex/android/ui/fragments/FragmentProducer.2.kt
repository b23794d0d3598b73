package com.selrobex.android.ui.fragments

import androidx.fragment.app.Fragment

class FragmentProducer(private val viewModelsFragment: Fragment) : () -> Fragment {
    /**
     * Always returns the fragment given at construction.
     */
    override fun invoke(): Fragment = viewModelsFragment
}
