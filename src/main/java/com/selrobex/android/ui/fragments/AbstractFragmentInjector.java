/*
 * Single inject method taking an AbstractFragment, for a component to implement.
 */
package com.selrobex.android.ui.fragments;

public interface AbstractFragmentInjector {
    void inject(AbstractFragment fragment);
}
