/*
 * Wraps one Fragment as a function that returns that same instance on every call.
 */
package com.selrobex.android.cores.core_common_utils.utils

import androidx.fragment.app.Fragment

internal class FragmentProducer(private val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
