package com.selrobex.android;

import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreInjector;
import com.selrobex.android.dialogs.assistant_survey.ui.AssistantSurveyFragmentInjector;
import com.selrobex.android.dialogs.VoiceToTextListener;
import com.selrobex.android.dialogs.ExistingUserDataOptInListener;
import com.selrobex.android.dialogs.PrivacySettingsListener;
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxFragmentInjector;
import com.selrobex.android.features.feature_community.ui.fragments.NewsFeedFragmentInjector;
import com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsFormFragmentInjector;
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseAddFragmentComponent;
import com.selrobex.android.features.feature_settings.ui.compose.ComposeSettingFragmentInjector;
import com.selrobex.android.features.feature_settings.ui.compose.ComposeStreakSettingsInjector;
import com.selrobex.android.newfoodsearch.NewFoodSearchBottomSheetInjector;
import com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui.FoodDataThanksConfirmingComponent;
import com.selrobex.android.ui.food_data_thanks_dialog.flagging.ui.FoodDataThanksFlaggingDialogInjector;
import com.selrobex.android.ui.fragments.AbstractFragmentInjector;
import com.selrobex.android.ui.fragments.AbstractRegistrationFragmentInjector;
import com.selrobex.android.ui.fragments.SavedMealHostInjector;
import com.selrobex.android.ui.fragments.NewPremiumInterceptInjector;
import com.selrobex.android.ui.fragments.SmartAssistantUpsellInjector;
import com.selrobex.android.ui.fragments.FoodImageCaptureInjector;
import com.selrobex.android.ui.fragments.ReminderOptInInjector;
import com.selrobex.android.ui.gamification.info_sheet.GamificationInfoBottomSheetInjector;
import com.selrobex.android.ui.learning_centre.ui.fragment.AllCollectionsPageInjector;
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreMainPageFragmentInjector;
import com.selrobex.android.ui.learning_centre.ui.fragment.FeaturedCoursesPageFragmentInjector;
import com.selrobex.android.ui.learning_centre.ui.fragment.OneCourseDisplayPageFragmentInjector;
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedCoursesFragmentInjector;
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedLessonsFragmentInjector;
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreTabOneSpecificCollectionPageInjector;
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableFragmentInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * The fragment-level counterpart of AppComponentBase. This one type serves as the injector for
 * every listed fragment, dialog and sheet, and it also implements the three listener interfaces.
 * DefaultViewModelFactories.FragmentEntryPoint and ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint mirror
 * the activity-level entry points there. Being abstract with no members, it leaves every interface
 * method to a concrete subclass. Methods with the same name and parameters from different
 * interfaces must agree on return type, or this will not compile; identical ones merge into one
 * method. A new fragment injector must be added to this list as well.
 */
public abstract class BaseFragmentContracts implements
    NotificationCentreInjector,
    ExistingUserDataOptInListener,
    PrivacySettingsListener,
    VoiceToTextListener,
    AssistantSurveyFragmentInjector,
    AppInboxFragmentInjector,
    NewsFeedFragmentInjector,
    ContactUsFormFragmentInjector,
    ExerciseAddFragmentComponent,
    ComposeSettingFragmentInjector,
    ComposeStreakSettingsInjector,
    NewFoodSearchBottomSheetInjector,
    FoodDataThanksConfirmingComponent,
    FoodDataThanksFlaggingDialogInjector,
    AbstractFragmentInjector,
    AbstractRegistrationFragmentInjector,
    FoodImageCaptureInjector,
    NewPremiumInterceptInjector,
    ReminderOptInInjector,
    SavedMealHostInjector,
    SmartAssistantUpsellInjector,
    GamificationInfoBottomSheetInjector,
    AllCollectionsPageInjector,
    ExploreMainPageFragmentInjector,
    ExploreTabOneSpecificCollectionPageInjector,
    FeaturedCoursesPageFragmentInjector,
    OneCourseDisplayPageFragmentInjector,
    SavedCoursesFragmentInjector,
    SavedLessonsFragmentInjector,
    MyAchievementsComposableFragmentInjector,
    FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
    GeneratedComponent {
}
