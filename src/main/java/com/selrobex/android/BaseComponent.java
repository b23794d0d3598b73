/*
 * Declares the activity-retained component type from Hilt's ActivityRetainedComponent plus entry
 * points for building activity components and reaching the retained lifecycle.
 */
package com.selrobex.android;

import dagger.hilt.android.components.ActivityRetainedComponent;

public abstract class BaseComponent implements ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
