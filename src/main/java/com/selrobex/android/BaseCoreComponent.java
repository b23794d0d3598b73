package com.selrobex.android;

import com.selrobex.android.cores.core_common_components.CommonHeaderInjector;

import components.ServiceLevelComponent;
import internal.GeneratedComponent;

/**
 * Abstract with no members, so a concrete subclass implements both interfaces.
 */
public abstract class BaseCoreComponent implements
    CommonHeaderInjector,
    ServiceLevelComponent,
    GeneratedComponent {
}
