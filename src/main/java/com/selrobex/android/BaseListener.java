package com.selrobex.android;

/**
 * No body; its type is the union of the listed interfaces.
 */
public abstract class BaseListener implements scopes.ListenerScope, factories.ListenerFactories.EntryPoint,
        generated.GeneratedComponent {
}
