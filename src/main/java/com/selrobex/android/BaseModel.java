package com.selrobex.android;

import com.selrobex.android.cores.core_common_utils.utils.AnalyticsProvider;
import com.selrobex.android.cores.core_common_utils.utils.ClientProvider;
import com.selrobex.android.cores.core_common_utils.utils.ProvidesOptionsHolder;
import com.selrobex.android.cores.core_entity.domain.Credentials;

import injection.JobInjector;
import injection.ReceiverInjector;

/**
 * Implements ApplicationInjector, the type BaseApplication casts its generated component to; removing
 * that interface makes that cast fail. Subclasses must implement every listed interface's abstract
 * methods.
 */
public abstract class BaseModel implements ApplicationInjector,
        com.selrobex.android.cores.core_common_utils.abstract_entity.AbstractEntityEntryPoint, ReceiverInjector,
        injection.ServiceInjector, injection.WorkerInjector, injection.WidgetInjector,
        injection.ProviderInjector, JobInjector, coreinjection.CoreEntryPoint,
        coreinjection.CoreServicesEntryPoint, datainjection.DataEntryPoint,
        com.selrobex.android.cores.core_common_utils.utils.CommonUtilsEntryPoint,
        com.selrobex.android.cores.core_common_utils.utils.CommonHelperProvider, ClientProvider,
        AnalyticsProvider, ProvidesOptionsHolder, Credentials.Companion.EntryPoint, accounts.AccountHelper.EntryPoint,
        appmodules.AppModule.EntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
