package com.selrobex.android;

import components.ViewModelLevelComponent;
import internal.GeneratedComponent;
import viewmodels.ViewModelFactoryProvider;

/**
 * Abstract with no members, so a subclass implements all three.
 */
public abstract class BaseOverlayT implements
    ViewModelLevelComponent,
    ViewModelFactoryProvider.EntryPoint,
    GeneratedComponent {
}
