package com.selrobex.android;

import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.TalvaNexActivityInjector;
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui.TalvaNexMessageDetailActivityInjector;
import com.selrobex.android.features.feature_calorie_target.CalorieTargetActivityInjector;
import com.selrobex.android.features.feature_goal_checkin.CheckInComponent;
import com.selrobex.android.features.feature_onboarding.OnboardingActivityInjector;
import com.selrobex.android.features.feature_settings.ui.SettingsActivityInjector;
import com.selrobex.android.features.feature_settings.ui.StreakSettingsInjector;
import com.selrobex.android.ui.activity.ActivityContentInjector;
import com.selrobex.android.ui.activity.ActivityHostInjector;
import com.selrobex.android.ui.activity.ActivityInjectorContract;
import com.selrobex.android.ui.activity.ActivityScreenInjector;
import com.selrobex.android.ui.activity.AnalysisActivityInjector;
import com.selrobex.android.ui.activity.CheckInActivityInjector;
import com.selrobex.android.ui.activity.DebugDatabaseActivityInjector;
import com.selrobex.android.ui.activity.EditWeightActivityInjector;
import com.selrobex.android.ui.activity.NoInternetActivityInjector;
import com.selrobex.android.ui.activity.NotificationSelectionActivityInjector;
import com.selrobex.android.ui.activity.NotificationsActivityInjector;
import com.selrobex.android.ui.activity.PrivacyWebViewActivityInjector;
import com.selrobex.android.ui.activity.RegistrationActivityInjector;
import com.selrobex.android.ui.activity.StepEntryActivityInjector;
import com.selrobex.android.ui.activity.StreakCalendarActivityInjector;
import com.selrobex.android.ui.activity.TabletMainDashGamePlanFragmentInjector;
import com.selrobex.android.ui.activity.UpgradeActivityInjector;
import com.selrobex.android.ui.activity.WhatsNewActivityInjector;
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivityInjector;
import com.selrobex.android.ui.data_consent.ui.DataConsentActivityComponent;
import com.selrobex.android.ui.learning_centre.lesson_content.ui.LessonContentActivityInjector;
import com.selrobex.feature_premium_revamp.PremiumInterceptInjector;

import capacitor.CapacitorActivityInjector;
import dagger.hilt.android.components.ActivityComponent;
import app.contact.ContactFormInjector;
import dagger.hilt.internal.GeneratedComponent;
import injection.LessonCompleteInjector;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * One component type that serves as the injector for every activity listed here. It is also the
 * activity-level component and the entry point for view models, fragment builders and views. Being
 * abstract with no members, it need not implement anything itself, but a concrete subclass must
 * implement every abstract method of every interface. Two of these interfaces declaring a method
 * with the same name and parameters but different return types would fail to compile. Registering
 * another activity's injector means adding its interface to this list.
 */
public abstract class AppComponentBase implements
    TalvaNexActivityInjector,
    TalvaNexMessageDetailActivityInjector,
    CalorieTargetActivityInjector,
    ContactFormInjector,
    CapacitorActivityInjector,
    CheckInComponent,
    OnboardingActivityInjector,
    SettingsActivityInjector,
    StreakSettingsInjector,
    EditWeightActivityInjector,
    UpgradeActivityInjector,
    StepEntryActivityInjector,
    StreakCalendarActivityInjector,
    CheckInActivityInjector,
    DebugDatabaseActivityInjector,
    NoInternetActivityInjector,
    NotificationSelectionActivityInjector,
    NotificationsActivityInjector,
    PrivacyWebViewActivityInjector,
    TabletMainDashGamePlanFragmentInjector,
    WhatsNewActivityInjector,
    RegistrationActivityInjector,
    AnalysisActivityInjector,
    ActivityInjectorContract,
    ActivityScreenInjector,
    ActivityHostInjector,
    ActivityContentInjector,
    BottomNavigationActivityInjector,
    DataConsentActivityComponent,
    LessonContentActivityInjector,
    LessonCompleteInjector,
    PremiumInterceptInjector,
    ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    ViewComponentManager.ViewComponentBuilderEntryPoint,
    GeneratedComponent {
}
