/*
 * Single inject method taking a SmartAssistantUpsellInfoBottomSheet, for a component to implement.
 */
package com.selrobex.android.ui.fragments;

public interface SmartAssistantUpsellInjector {
    void inject(SmartAssistantUpsellInfoBottomSheet sheet);
}
