package com.selrobex.android;

import scopes.ComponentScope;

/**
 * No body; its type is the union of the listed interfaces.
 */
public abstract class BaseComponent implements ComponentScope, managers.ComponentManager.EntryPoint,
        managers.RetainedManager.ComponentEntryPoint, generated.GeneratedComponent {
}
