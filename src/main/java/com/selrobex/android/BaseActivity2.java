/*
 * Declares the activity-level component type as an abstract class with no body, whose whole
 * meaning is the set of interfaces it implements. Each feature injector (onboarding, settings,
 * goals, food journal, reminders, lesson content and others) contributes its inject methods. The
 * Hilt interfaces add the activity component contract and the entry points through which
 * view-model factories and fragment and view component builders are reached.
 */
package com.selrobex.android;

import com.selrobex.android.features.feature_settings.ui.SettingsActivityInjector;
import com.selrobex.android.ui.activity.MyGoalsActivityInjector;
import com.selrobex.android.ui.activity.NewDialogDoubleLineTitlesActivityInjector;
import com.selrobex.android.ui.activity.FoodInfoActivityInjector;
import com.selrobex.android.ui.activity.RemindersOptInActivityInjector;
import com.selrobex.android.ui.learning_centre.lesson_content.ui.LessonContentActivityInjector;

/**
 * A concrete subclass must implement every abstract method of all listed interfaces. Some
 * interfaces are imported and others written fully qualified; both forms name the same types, so
 * switching style changes nothing. Removing an interface removes its methods from this type, so
 * any cast of a component to that interface would then fail.
 */
public abstract class BaseActivity2 implements com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxActivityInjector,
        com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui.AppInboxMessageDetailActivityInjector,
        com.selrobex.android.features.feature_calorie_target.CalorieTargetActivityInjector, app.contact.ContactFormInjector,
        capacitor.CapacitorActivityInjector, com.selrobex.android.features.feature_goal_checkin.CheckInComponent,
        com.selrobex.android.features.feature_onboarding.OnboardingActivityInjector, SettingsActivityInjector,
        com.selrobex.android.features.feature_settings.ui.StreakSettingsInjector,
        com.selrobex.android.ui.activity.BaseActivityInjector, com.selrobex.android.ui.activity.BasicActivityInjector,
        com.selrobex.android.ui.activity.BottomNavNoSlideAnimActivityInjector,
        com.selrobex.android.ui.activity.CalendarHistoryActivityInjector,
        com.selrobex.android.ui.activity.CommunicationPreferencesActivityInjector,
        com.selrobex.android.ui.activity.CustomEntryEditAdvancedActivityInjector,
        com.selrobex.android.ui.activity.FoodImageCaptureActivityInjector,
        com.selrobex.android.ui.activity.FoodImageCaptureDisplayActivityInjector,
        FoodInfoActivityInjector, com.selrobex.android.ui.activity.FoodJournalAddActivityInjector,
        com.selrobex.android.ui.activity.FoodJournalSearchComposeActivityInjector, MyGoalsActivityInjector,
        NewDialogDoubleLineTitlesActivityInjector, com.selrobex.android.ui.activity.NewRegisterSplashActivityInjector,
        com.selrobex.android.ui.activity.ReminderGrayActivityInjector, RemindersOptInActivityInjector,
        com.selrobex.android.ui.activity.SfsTrialCameraInjector, com.selrobex.android.ui.activity.StartupActivityInjector,
        com.selrobex.android.ui.bottom_nav.ui.BottomNavInjector,
        com.selrobex.android.ui.data_consent.ui.DataConsentActivityComponent, LessonContentActivityInjector,
        injection.LessonCompleteInjector, com.selrobex.feature_premium_revamp.PremiumInterceptInjector,
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ViewComponentManager.ViewComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
