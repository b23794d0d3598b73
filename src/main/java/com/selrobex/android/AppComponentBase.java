/*
 * Gathers the activity-level injector interfaces of many screens and features into one abstract
 * type that also extends Hilt's ActivityComponent. Alongside the injectors it lists the Hilt entry
 * points an activity component carries: the default ViewModel factory entry point, the wrapper
 * entry point for creating Hilt ViewModel factories, and the entry points that hand out builders
 * for fragment and view components. GeneratedComponent marks it as a component type. The class is
 * abstract and declares nothing, so it holds no state and adds no behaviour of its own.
 */
package com.selrobex.android;

import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxActivityInjector;
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui.AppInboxMessageDetailActivityInjector;
import com.selrobex.android.features.feature_calorie_target.CalorieTargetActivityInjector;
import com.selrobex.android.features.feature_goal_checkin.CheckInComponent;
import com.selrobex.android.features.feature_onboarding.OnboardingActivityInjector;
import com.selrobex.android.features.feature_settings.ui.SettingsActivityInjector;
import com.selrobex.android.features.feature_settings.ui.StreakSettingsInjector;
import com.selrobex.android.ui.activity.BaseActivityInjector;
import com.selrobex.android.ui.activity.BasicActivityInjector;
import com.selrobex.android.ui.activity.BottomNavNoSlideAnimActivityInjector;
import com.selrobex.android.ui.activity.CalendarHistoryActivityInjector;
import com.selrobex.android.ui.activity.CommunicationPreferencesActivityInjector;
import com.selrobex.android.ui.activity.CustomEntryEditAdvancedActivityInjector;
import com.selrobex.android.ui.activity.FoodImageCaptureActivityInjector;
import com.selrobex.android.ui.activity.FoodImageCaptureDisplayActivityInjector;
import com.selrobex.android.ui.activity.FoodInfoActivityInjector;
import com.selrobex.android.ui.activity.FoodJournalAddActivityInjector;
import com.selrobex.android.ui.activity.FoodJournalSearchComposeActivityInjector;
import com.selrobex.android.ui.activity.MyGoalsActivityInjector;
import com.selrobex.android.ui.activity.NewDialogDoubleLineTitlesActivityInjector;
import com.selrobex.android.ui.activity.NewRegisterSplashActivityInjector;
import com.selrobex.android.ui.activity.ReminderGrayActivityInjector;
import com.selrobex.android.ui.activity.RemindersOptInActivityInjector;
import com.selrobex.android.ui.activity.SfsTrialCameraInjector;
import com.selrobex.android.ui.activity.StartupActivityInjector;
import com.selrobex.android.ui.bottom_nav.ui.BottomNavInjector;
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
 * Each listed interface brings its own methods, so a single object of a concrete subclass must
 * implement all of them at once. When two interfaces declare a method with the same name and
 * parameter types, the return types must be compatible or the class fails to compile, and matching
 * declarations merge into one method. ExerciseAddActivityComponent is written with its package,
 * di, because it is not imported. Adding or removing an interface here changes what every concrete
 * subclass must implement.
 */
public abstract class AppComponentBase implements
    AppInboxActivityInjector,
    AppInboxMessageDetailActivityInjector,
    CalorieTargetActivityInjector,
    ContactFormInjector,
    CapacitorActivityInjector,
    CheckInComponent,
    di.ExerciseAddActivityComponent,
    OnboardingActivityInjector,
    SettingsActivityInjector,
    StreakSettingsInjector,
    BaseActivityInjector,
    BasicActivityInjector,
    BottomNavNoSlideAnimActivityInjector,
    CalendarHistoryActivityInjector,
    CommunicationPreferencesActivityInjector,
    CustomEntryEditAdvancedActivityInjector,
    FoodImageCaptureActivityInjector,
    FoodImageCaptureDisplayActivityInjector,
    FoodInfoActivityInjector,
    FoodJournalAddActivityInjector,
    FoodJournalSearchComposeActivityInjector,
    MyGoalsActivityInjector,
    NewDialogDoubleLineTitlesActivityInjector,
    NewRegisterSplashActivityInjector,
    ReminderGrayActivityInjector,
    RemindersOptInActivityInjector,
    SfsTrialCameraInjector,
    StartupActivityInjector,
    BottomNavInjector,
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
