package com.selrobex.android;

import components.RetainedLevelComponent;
import internal.GeneratedComponent;
import managers.ActivityComponentBuilders;
import managers.RetainedComponentBuilders;

/**
 * Abstract with no members, so a concrete subclass must implement every listed interface.
 */
public abstract class BaseCounterComponent implements
        RetainedLevelComponent,
        ActivityComponentBuilders.EntryPoint,
        RetainedComponentBuilders.LifecycleEntryPoint,
        GeneratedComponent {
}
