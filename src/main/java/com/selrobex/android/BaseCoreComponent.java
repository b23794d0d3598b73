/*
 * Abstract component type that joins the common header injector with Hilt's ServiceComponent and
 * declares nothing itself.
 */
package com.selrobex.android;

import com.selrobex.android.cores.core_common_components.CommonHeaderInjector;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseCoreComponent implements
    CommonHeaderInjector,
    ServiceComponent,
    GeneratedComponent {
}
