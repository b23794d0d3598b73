/*
 * Declares the fragment-level component type, an abstract class with no body whose meaning is the
 * union of its interfaces. Injectors for dialogs, food search, exercise, settings, community,
 * contact, learning centre, achievements and the list, detail, edit, search, summary, options and
 * report fragments each add inject methods. The last four interfaces add a scope marker, factory
 * and view-component entry points and a generated-component marker.
 */
package com.selrobex.android;

import com.selrobex.android.dialogs.assistant_survey.ui.AssistantSurveyInjector;
import com.selrobex.android.dialogs.SheetDialogInjector;
import com.selrobex.android.dialogs.InfoDialogInjector;
import com.selrobex.android.dialogs.PromptDialogInjector;
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseFragmentInjector;
import com.selrobex.android.newfoodsearch.NewFoodSearchInjector;
import com.selrobex.android.ui.fragments.OptionsFragmentInjector;
import com.selrobex.android.ui.fragments.ListFragmentInjector;
import com.selrobex.android.ui.fragments.DetailFragmentInjector;
import com.selrobex.android.ui.fragments.SearchFragmentInjector;
import com.selrobex.android.ui.fragments.ReportFragmentInjector;
import com.selrobex.android.ui.fragments.SummaryFragmentInjector;
import com.selrobex.android.ui.fragments.EditFragmentInjector;
import com.selrobex.android.ui.learning_centre.ui.fragment.TopicInjector;
import com.selrobex.android.ui.learning_centre.ui.fragment.ResultInjector;
import com.selrobex.android.ui.learning_centre.ui.fragment.LessonInjector;
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsInjector;

/**
 * Any concrete subclass owes every abstract method of these interfaces. Unlike BaseActivity2, the
 * scope, factory, manager and generated-component types here come from the scopes, factories,
 * managers and generated packages rather than dagger.hilt. Dropping an interface drops its methods
 * from this type.
 */
public abstract class BaseFragment implements com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreInjector,
        InfoDialogInjector, PromptDialogInjector, SheetDialogInjector,
        AssistantSurveyInjector, com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxFragmentInjector,
        com.selrobex.android.features.feature_community.ui.fragments.CommunityFragmentInjector,
        com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsFragmentInjector, ExerciseFragmentInjector,
        com.selrobex.android.features.feature_settings.ui.compose.SettingsComposeInjector,
        com.selrobex.android.features.feature_settings.ui.compose.SettingsComposeSheetInjector, NewFoodSearchInjector,
        com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui.ConfirmingThanksInjector,
        com.selrobex.android.ui.food_data_thanks_dialog.flagging.ui.FlaggingThanksInjector, ListFragmentInjector,
        DetailFragmentInjector, EditFragmentInjector, SearchFragmentInjector,
        SummaryFragmentInjector, OptionsFragmentInjector, ReportFragmentInjector,
        com.selrobex.android.ui.gamification.info_sheet.InfoSheetInjector,
        com.selrobex.android.ui.learning_centre.ui.fragment.LearningHomeInjector,
        com.selrobex.android.ui.learning_centre.ui.fragment.CourseInjector, LessonInjector,
        com.selrobex.android.ui.learning_centre.ui.fragment.QuizInjector,
        com.selrobex.android.ui.learning_centre.ui.fragment.ProgressInjector, TopicInjector,
        ResultInjector, MyAchievementsInjector, scopes.FragmentScope,
        factories.DefaultFactories.FragmentEntryPoint, managers.ViewComponentManager.FragmentEntryPoint,
        generated.GeneratedComponent {

}
