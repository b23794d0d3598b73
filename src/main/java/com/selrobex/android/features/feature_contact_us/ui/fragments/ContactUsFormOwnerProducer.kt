/*
 * Returns the fragment it was given, unchanged, as the owner on every call.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

import androidx.fragment.app.Fragment

internal class ContactUsFormOwnerProducer(private val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
