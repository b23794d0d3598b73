package com.selrobex.android;

import com.selrobex.android.cores.core_common_utils.abstract_entity.IDataSourceProvider;
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsProvider;
import com.selrobex.android.cores.core_common_utils.utils.ClientAware;
import com.selrobex.android.cores.core_common_utils.utils.ClientProvider;
import com.selrobex.android.cores.core_common_utils.utils.DelegateProvider;
import com.selrobex.android.cores.core_common_utils.utils.PlacementProvider;
import com.selrobex.android.cores.core_entity.domain.Credentials;

import entrypoints.AppEntryPoint;
import entrypoints.ApplicationEntryPoint;
import entrypoints.GlobalEntryPoint;
import entrypoints.RootEntryPoint;
import dagger.hilt.android.flags.FragmentGetContextFix;
import app.inbox.destination.AppInboxMessageMapper;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import app.streak.MaskHolder;
import app.factories.WidgetDataComponent;
import app.factories.WidgetUpdaterComponent;
import app.factories.TrialQuotaComponent;

/**
 * Application-level component. It includes ApplicationInjector, the type InjectableActivity needs
 * from its generated component before calling inject. Being abstract with no members, it leaves
 * every interface method to a concrete subclass. The trial-quota sync callback (CoreEntryPoint, only
 * the SFS debug panel's seed/clear calls look it up) and the empty notification item group
 * (SingletonEntryPoint, which nothing looks up) are not entry points of the component.
 */
public abstract class AppModelBase implements
    ApplicationInjector,
    IDataSourceProvider,
    AppEntryPoint,
    ApplicationEntryPoint,
    GlobalEntryPoint,
    RootEntryPoint,
    WidgetDataComponent,
    WidgetUpdaterComponent,
    TrialQuotaComponent,
    MaskHolder,
    ClientAware,
    DelegateProvider,
    ClientProvider,
    AnalyticsProvider,
    PlacementProvider,
    Credentials.Companion.EntryPoint,
    AppInboxMessageMapper.AppInboxMessageMapperProvider,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    locator.ServiceLocator.MarketingEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    GeneratedComponent {
}
