/*
 * Same pattern for the saved-meal host: it fetches the view-model name and rejects null through
 * Dagger's provides check.
 */
package com.selrobex.android.ui.saved_meal_host.viewmodel;

import dagger.internal.Preconditions;

import di.InjectableBase;

public abstract class SavedMealHostViewModelNameProvider implements InjectableBase {
    public static String viewModelName() {
        return Preconditions.checkNotNullFromProvides(SavedMealHostViewModelName.viewModelName());
    }
}
