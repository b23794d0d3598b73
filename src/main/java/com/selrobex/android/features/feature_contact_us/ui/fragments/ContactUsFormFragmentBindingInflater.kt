/*
 * Supplies one shared inflater function that builds the contact form's view binding from a layout
 * inflater.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import com.selrobex.android.features.feature_contact_us.databinding.ContactUsFormFragmentBinding

internal object ContactUsFormFragmentBindingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> ContactUsFormFragmentBinding {
    /**
     * Passes root and attachToRoot straight through; root may be null.
     */
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean): ContactUsFormFragmentBinding =
        ContactUsFormFragmentBinding.inflate(layoutInflater, root, attachToRoot)
}
