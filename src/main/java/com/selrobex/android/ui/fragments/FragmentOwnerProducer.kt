/*
 * Returns the same fragment instance on every call, acting as an owner producer.
 */
package com.selrobex.android.ui.fragments

import androidx.fragment.app.Fragment

private class FragmentOwnerProducer(
    private val fragment: Fragment,
) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
