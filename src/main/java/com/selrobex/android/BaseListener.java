/*
 * Declares the view-model component type from Hilt's ViewModelComponent and its view-model
 * factories entry point.
 */
package com.selrobex.android;

public abstract class BaseListener implements dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
