/*
 * ContactUsFormFragmentBase casts its generated component to this type to inject the fragment.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments;

public interface ContactUsFormFragmentInjector {
    // @see ContactUsFormFragmentBase
    void inject(ContactUsFormFragment contactUsFormFragment);
}
