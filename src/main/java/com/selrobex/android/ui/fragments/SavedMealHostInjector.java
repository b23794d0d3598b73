/*
 * Single inject method taking a SavedMealHostFragment, for a component to implement.
 */
package com.selrobex.android.ui.fragments;

public interface SavedMealHostInjector {
    void inject(SavedMealHostFragment fragment);
}
