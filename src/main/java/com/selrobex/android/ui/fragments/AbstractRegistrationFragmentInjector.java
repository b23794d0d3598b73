/*
 * Single inject method taking an AbstractRegistrationFragment, for a component to implement.
 */
package com.selrobex.android.ui.fragments;

public interface AbstractRegistrationFragmentInjector {
    void inject(AbstractRegistrationFragment fragment);
}
