/*
 * Abstract type for Hilt's ViewModelComponent. It adds the entry point through which Hilt reads
 * its bound ViewModel factories.
 */
package com.selrobex.android;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

public abstract class BaseOverlayT implements
    ViewModelComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    GeneratedComponent {
}
