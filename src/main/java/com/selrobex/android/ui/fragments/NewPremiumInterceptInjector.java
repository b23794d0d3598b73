/*
 * Single inject method taking a NewPremiumInterceptFragment, for a component to implement.
 */
package com.selrobex.android.ui.fragments;

public interface NewPremiumInterceptInjector {
    void inject(NewPremiumInterceptFragment fragment);
}
