/*
 * Wires dependencies into fragments, views and view models through a tree of component objects,
 * each holding references to its parents: the app component, the activity-retained component, the
 * activity component and, for views inside fragments, the fragment component. Each builder
 * receives its parent references in its constructor and takes the Android object through a setter.
 * In build, it rejects a value that was never set, then constructs the child component, so the
 * setter must be called before build. FragmentComponentImpl answers each public inject call by
 * handing the fragment to a private method. That method sets the fragment's fields through static
 * injector helpers, using values read from the app component's getters and providers. Parent
 * references are passed down unchanged, so children built from one chain share the same
 * AppComponentImpl instance.
 */
package com.selrobex.android;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import appcontext.ContextModuleFactory;
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.MainUtils;
import com.selrobex.android.dialogs.ExistingUserDataOptInBottomSheetDialogFragment;
import com.selrobex.android.dialogs.PrivacySettingsBottomSheetsDialog;
import com.selrobex.android.dialogs.VoiceToTextBottomSheetDialog;
import com.selrobex.android.dialogs.assistant_survey.ui.AssistantSurveyDialogFragment;
import com.selrobex.android.dialogs.VoiceToTextDialogInjector;
import com.selrobex.android.dialogs.ExistingUserDataOptInInjector;
import com.selrobex.android.dialogs.PrivacySettingsInjector;
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxFragment;
import com.selrobex.android.features.feature_community.ui.fragments.NewsFeedFragment;
import com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsFormFragment;
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseAddFragment;
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseAddFragmentInjector;
import com.selrobex.android.features.feature_meal_plan.dialogs.MealPlannerFemDialogCreator;
import com.selrobex.android.features.feature_settings.ui.compose.ComposeSettingFragment;
import com.selrobex.android.features.feature_settings.ui.compose.ComposeStreakSettingsFragment;
import com.selrobex.android.newfoodsearch.NewFoodSearchComposableBottomSheetFragment;
import com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui.FoodDataThanksConfirmingDialog;
import com.selrobex.android.ui.food_data_thanks_dialog.flagging.ui.FoodDataThanksFlaggingDialog;
import com.selrobex.android.ui.fragments.AbstractFragment;
import com.selrobex.android.ui.fragments.AbstractFragmentFieldInjector;
import com.selrobex.android.ui.fragments.AbstractRegistrationFragment;
import com.selrobex.android.ui.fragments.FoodImageCaptureComposableFragment;
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment;
import com.selrobex.android.ui.fragments.ReminderOptInComposeFragment;
import com.selrobex.android.ui.fragments.SavedMealHostFragment;
import com.selrobex.android.ui.fragments.SmartAssistantUpsellInfoBottomSheet;
import com.selrobex.android.ui.fragments.SavedMealHostFieldInjector;
import com.selrobex.android.ui.fragments.SmartAssistantUpsellFieldInjector;
import com.selrobex.android.ui.gamification.info_sheet.GamificationInfoBottomSheet;
import com.selrobex.android.ui.learning_centre.ui.fragment.AllCollectionsPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreMainPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreMainPageInjection;
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreTabOneSpecificCollectionPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreTabOneSpecificCollectionPageInjection;
import com.selrobex.android.ui.learning_centre.ui.fragment.FeaturedCoursesPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.OneCourseDisplayPageFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedCoursesFragment;
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedLessonsFragment;
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableFragment;
import componentbuilders.ActivityBuilder;
import componentbuilders.ActivityRetainedBuilder;
import componentbuilders.FragmentBuilder;
import componentbuilders.ViewBuilder;
import componentbuilders.ViewModelBuilder;
import componentbuilders.ViewWithFragmentBuilder;
import app.di.CoreUtilsModule;
import dagger.internal.Preconditions;
import providers.Injectable;
import viewmodel.ViewModelLifecycle;
import viewmodelfactories.ViewModelFactories;

// Component implementations and builders that inject activities, fragments, views and view models.
public abstract class AppActivityInjectors {

  /**
   * Per-fragment component made by FragmentComponentBuilder.build. Its overrides of
   * BaseFragmentContracts send each fragment type to a private method that sets that type's fields
   * and returns the same instance. Some overrides have empty bodies, and those fragment types
   * receive no fields from this component.
   */
  private static final class FragmentComponentImpl extends BaseFragmentContracts {
    private Injectable fragmentInjectorProvider;

    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityInjectorImpl activityCImpl;

    /**
     * Kept as a field so that builders created here, such as the one from
     * getViewWithFragmentComponentBuilder, receive this component as their fragment parent.
     */
    private final FragmentComponentImpl self = this;

    private FragmentComponentImpl(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityInjectorImpl activityCImpl,
        Fragment fragmentParam) {
      // The three parents are assigned before initialize is called, so that call already sees them
      // set rather than null.
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;

      initialize(fragmentParam);

    }

    /**
     * Sets the six fields shared by the AbstractFragment injectors and returns the same instance.
     * IterableHelper, MainUtils and IterableMsgRouter come from providers through get(), which
     * returns Object, hence the casts. If a provider returned another type, the cast would throw
     * ClassCastException. The data store manager and shared state helper come directly from
     * AppComponentImpl getters.
     */
    private ComposeStreakSettingsFragment injectComposeStreakSettingsFragment(
        ComposeStreakSettingsFragment instance) {
      AbstractFragmentFieldInjector.injectIterableHelper(instance,(IterableHelper) AppComponentImpl.getIterableHelperProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectSecondaryUtils(instance,AppComponentImpl.getDataStoreManager(this.appComponent));
      AbstractFragmentFieldInjector.injectSharedStateHelper(instance,AppComponentImpl.getSharedStateHelper(this.appComponent));
      // Locale utils are not read from a provider; they come from passing the app component's
      // navigation module to CoreUtilsModule.getCoreUtils.
      AbstractFragmentFieldInjector.injectLocaleUtils(instance,CoreUtilsModule.getCoreUtils(AppComponentImpl.getNavigationModule(this.appComponent)));
      AbstractFragmentFieldInjector.injectMainUtils(instance,(MainUtils) AppComponentImpl.getSecondaryProvider(this.appComponent).get());
      // The message router comes from the provider returned by getBetaProvider, cast to
      // IterableMsgRouter.
      AbstractFragmentFieldInjector.injectIterableMsgRouter(instance,(IterableMsgRouter) AppComponentImpl.getBetaProvider(this.appComponent).get());
      return instance;
    }

    /**
     * Receives the same six shared fields from the same sources as the streak settings fragment,
     * with nothing added.
     */
    private ContactUsFormFragment injectContactUsFormFragment(ContactUsFormFragment instance) {
      AbstractFragmentFieldInjector.injectIterableHelper(instance,(IterableHelper) AppComponentImpl.getIterableHelperProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectSecondaryUtils(instance,AppComponentImpl.getDataStoreManager(this.appComponent));
      AbstractFragmentFieldInjector.injectSharedStateHelper(instance,AppComponentImpl.getSharedStateHelper(this.appComponent));
      AbstractFragmentFieldInjector.injectLocaleUtils(instance,CoreUtilsModule.getCoreUtils(AppComponentImpl.getNavigationModule(this.appComponent)));
      AbstractFragmentFieldInjector.injectMainUtils(instance,(MainUtils) AppComponentImpl.getSecondaryProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectIterableMsgRouter(instance,(IterableMsgRouter) AppComponentImpl.getBetaProvider(this.appComponent).get());
      return instance;
    }

    /**
     * Sets the six shared fields, then makes one more call.
     * ExerciseAddFragmentInjector.injectUtils gets a second result of getDataStoreManager, so this
     * fragment is handed that getter's value twice: once as secondary utils and once as utils.
     */
    private ExerciseAddFragment injectExerciseAddFragment(
        ExerciseAddFragment instance) {
      AbstractFragmentFieldInjector.injectIterableHelper(instance,(IterableHelper) AppComponentImpl.getIterableHelperProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectSecondaryUtils(instance,AppComponentImpl.getDataStoreManager(this.appComponent));
      AbstractFragmentFieldInjector.injectSharedStateHelper(instance,AppComponentImpl.getSharedStateHelper(this.appComponent));
      AbstractFragmentFieldInjector.injectLocaleUtils(instance,CoreUtilsModule.getCoreUtils(AppComponentImpl.getNavigationModule(this.appComponent)));
      AbstractFragmentFieldInjector.injectMainUtils(instance,(MainUtils) AppComponentImpl.getSecondaryProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectIterableMsgRouter(instance,(IterableMsgRouter) AppComponentImpl.getBetaProvider(this.appComponent).get());
      ExerciseAddFragmentInjector.injectUtils(instance,AppComponentImpl.getDataStoreManager(this.appComponent));
      return instance;
    }

    /**
     * None of the shared AbstractFragment fields are set here. The only two fields come from
     * getSaveUserConsentToServerUseCase and getSaveUserMarketingAttributeTrackingUseCase on the
     * app component.
     */
    private ExistingUserDataOptInBottomSheetDialogFragment injectExistingUserDataOptInBottomSheetDialogFragment(
        ExistingUserDataOptInBottomSheetDialogFragment instance) {
      ExistingUserDataOptInInjector.injectFirstHelper(instance,AppComponentImpl.getSaveUserConsentToServerUseCase(this.appComponent));
      ExistingUserDataOptInInjector.injectSaveMarketingUseCase(instance,AppComponentImpl.getSaveUserMarketingAttributeTrackingUseCase(this.appComponent));
      return instance;
    }

    /**
     * Sets a single field. The MainUtils value from the secondary provider is passed to
     * injectExploreMainPageCallbacks.
     */
    private ExploreMainPageFragment injectExploreMainPageFragment(ExploreMainPageFragment instance) {
      ExploreMainPageInjection.injectExploreMainPageCallbacks(instance,(MainUtils) AppComponentImpl.getSecondaryProvider(this.appComponent).get());
      return instance;
    }

    /**
     * Like the explore main page, this sets one field, filled with the MainUtils value from the
     * secondary provider.
     */
    private ExploreTabOneSpecificCollectionPageFragment injectExploreTabOneSpecificCollectionPageFragment(
        ExploreTabOneSpecificCollectionPageFragment instance) {
      ExploreTabOneSpecificCollectionPageInjection.injectExploreTabOneSpecificCollectionPageCallbacks(instance,(MainUtils) AppComponentImpl.getSecondaryProvider(this.appComponent).get());
      return instance;
    }

    /**
     * Receives only the six shared fields. It is reached through the public
     * injectFoodImageCaptureFragment override.
     */
    private FoodImageCaptureComposableFragment injectFoodImageCaptureComposableFragment(
        FoodImageCaptureComposableFragment instance) {
      AbstractFragmentFieldInjector.injectIterableHelper(instance,(IterableHelper) AppComponentImpl.getIterableHelperProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectSecondaryUtils(instance,AppComponentImpl.getDataStoreManager(this.appComponent));
      AbstractFragmentFieldInjector.injectSharedStateHelper(instance,AppComponentImpl.getSharedStateHelper(this.appComponent));
      AbstractFragmentFieldInjector.injectLocaleUtils(instance,CoreUtilsModule.getCoreUtils(AppComponentImpl.getNavigationModule(this.appComponent)));
      AbstractFragmentFieldInjector.injectMainUtils(instance,(MainUtils) AppComponentImpl.getSecondaryProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectIterableMsgRouter(instance,(IterableMsgRouter) AppComponentImpl.getBetaProvider(this.appComponent).get());
      return instance;
    }

    /**
     * Receives only the six shared fields, through injectMyAchievementsFragment.
     */
    private MyAchievementsComposableFragment injectMyAchievementsComposableFragment(
        MyAchievementsComposableFragment instance) {
      AbstractFragmentFieldInjector.injectIterableHelper(instance,(IterableHelper) AppComponentImpl.getIterableHelperProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectSecondaryUtils(instance,AppComponentImpl.getDataStoreManager(this.appComponent));
      AbstractFragmentFieldInjector.injectSharedStateHelper(instance,AppComponentImpl.getSharedStateHelper(this.appComponent));
      AbstractFragmentFieldInjector.injectLocaleUtils(instance,CoreUtilsModule.getCoreUtils(AppComponentImpl.getNavigationModule(this.appComponent)));
      AbstractFragmentFieldInjector.injectMainUtils(instance,(MainUtils) AppComponentImpl.getSecondaryProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectIterableMsgRouter(instance,(IterableMsgRouter) AppComponentImpl.getBetaProvider(this.appComponent).get());
      return instance;
    }

    /**
     * Receives only the six shared fields, through injectNewPremiumInterceptFragmentOverride.
     */
    private NewPremiumInterceptFragment injectNewPremiumInterceptFragment(
        NewPremiumInterceptFragment instance) {
      AbstractFragmentFieldInjector.injectIterableHelper(instance,(IterableHelper) AppComponentImpl.getIterableHelperProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectSecondaryUtils(instance,AppComponentImpl.getDataStoreManager(this.appComponent));
      AbstractFragmentFieldInjector.injectSharedStateHelper(instance,AppComponentImpl.getSharedStateHelper(this.appComponent));
      AbstractFragmentFieldInjector.injectLocaleUtils(instance,CoreUtilsModule.getCoreUtils(AppComponentImpl.getNavigationModule(this.appComponent)));
      AbstractFragmentFieldInjector.injectMainUtils(instance,(MainUtils) AppComponentImpl.getSecondaryProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectIterableMsgRouter(instance,(IterableMsgRouter) AppComponentImpl.getBetaProvider(this.appComponent).get());
      return instance;
    }

    /**
     * Receives only the six shared fields, through injectNewsFeedFragmentOverride.
     */
    private NewsFeedFragment injectNewsFeedFragment(NewsFeedFragment instance) {
      AbstractFragmentFieldInjector.injectIterableHelper(instance,(IterableHelper) AppComponentImpl.getIterableHelperProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectSecondaryUtils(instance,AppComponentImpl.getDataStoreManager(this.appComponent));
      AbstractFragmentFieldInjector.injectSharedStateHelper(instance,AppComponentImpl.getSharedStateHelper(this.appComponent));
      AbstractFragmentFieldInjector.injectLocaleUtils(instance,CoreUtilsModule.getCoreUtils(AppComponentImpl.getNavigationModule(this.appComponent)));
      AbstractFragmentFieldInjector.injectMainUtils(instance,(MainUtils) AppComponentImpl.getSecondaryProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectIterableMsgRouter(instance,(IterableMsgRouter) AppComponentImpl.getBetaProvider(this.appComponent).get());
      return instance;
    }

    /**
     * Receives only the six shared fields, through injectOneCourseDisplayFragment.
     */
    private OneCourseDisplayPageFragment injectOneCourseDisplayPageFragment(
        OneCourseDisplayPageFragment instance) {
      AbstractFragmentFieldInjector.injectIterableHelper(instance,(IterableHelper) AppComponentImpl.getIterableHelperProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectSecondaryUtils(instance,AppComponentImpl.getDataStoreManager(this.appComponent));
      AbstractFragmentFieldInjector.injectSharedStateHelper(instance,AppComponentImpl.getSharedStateHelper(this.appComponent));
      AbstractFragmentFieldInjector.injectLocaleUtils(instance,CoreUtilsModule.getCoreUtils(AppComponentImpl.getNavigationModule(this.appComponent)));
      AbstractFragmentFieldInjector.injectMainUtils(instance,(MainUtils) AppComponentImpl.getSecondaryProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectIterableMsgRouter(instance,(IterableMsgRouter) AppComponentImpl.getBetaProvider(this.appComponent).get());
      return instance;
    }

    /**
     * The dialog gets a single helper field from getDataStoreManager. No shared AbstractFragment
     * fields are set for it.
     */
    private PrivacySettingsBottomSheetsDialog injectPrivacySettingsBottomSheetsDialog(
        PrivacySettingsBottomSheetsDialog instance) {
      PrivacySettingsInjector.injectHelper(instance,AppComponentImpl.getDataStoreManager(this.appComponent));
      return instance;
    }

    /**
     * Receives only the six shared fields, through injectReminderOptInFragment.
     */
    private ReminderOptInComposeFragment injectReminderOptInComposeFragment(
        ReminderOptInComposeFragment instance) {
      AbstractFragmentFieldInjector.injectIterableHelper(instance,(IterableHelper) AppComponentImpl.getIterableHelperProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectSecondaryUtils(instance,AppComponentImpl.getDataStoreManager(this.appComponent));
      AbstractFragmentFieldInjector.injectSharedStateHelper(instance,AppComponentImpl.getSharedStateHelper(this.appComponent));
      AbstractFragmentFieldInjector.injectLocaleUtils(instance,CoreUtilsModule.getCoreUtils(AppComponentImpl.getNavigationModule(this.appComponent)));
      AbstractFragmentFieldInjector.injectMainUtils(instance,(MainUtils) AppComponentImpl.getSecondaryProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectIterableMsgRouter(instance,(IterableMsgRouter) AppComponentImpl.getBetaProvider(this.appComponent).get());
      return instance;
    }

    /**
     * Sets the six shared fields plus a MealPlannerFemDialogCreator. The creator is made with new
     * on every injection, so each fragment instance gets its own creator rather than one held by
     * the app component.
     */
    private SavedMealHostFragment injectSavedMealHostFragment(SavedMealHostFragment instance) {
      AbstractFragmentFieldInjector.injectIterableHelper(instance,(IterableHelper) AppComponentImpl.getIterableHelperProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectSecondaryUtils(instance,AppComponentImpl.getDataStoreManager(this.appComponent));
      AbstractFragmentFieldInjector.injectSharedStateHelper(instance,AppComponentImpl.getSharedStateHelper(this.appComponent));
      AbstractFragmentFieldInjector.injectLocaleUtils(instance,CoreUtilsModule.getCoreUtils(AppComponentImpl.getNavigationModule(this.appComponent)));
      AbstractFragmentFieldInjector.injectMainUtils(instance,(MainUtils) AppComponentImpl.getSecondaryProvider(this.appComponent).get());
      AbstractFragmentFieldInjector.injectIterableMsgRouter(instance,(IterableMsgRouter) AppComponentImpl.getBetaProvider(this.appComponent).get());
      SavedMealHostFieldInjector.injectMealPlannerFemDialogCreator(instance,new MealPlannerFemDialogCreator());
      return instance;
    }

    /**
     * Sets one field: the MainUtils value from the secondary provider, passed to
     * injectUtilsDependency.
     */
    private SmartAssistantUpsellInfoBottomSheet injectSmartAssistantUpsellInfoBottomSheet(
        SmartAssistantUpsellInfoBottomSheet instance) {
      SmartAssistantUpsellFieldInjector.injectUtilsDependency(instance,(MainUtils) AppComponentImpl.getSecondaryProvider(this.appComponent).get());
      return instance;
    }

    /**
     * The helper comes from createVoiceInputHelper at injection time, so each dialog instance
     * receives a newly built one.
     */
    private VoiceToTextBottomSheetDialog injectVoiceToTextBottomSheetDialog(
        VoiceToTextBottomSheetDialog instance) {
      VoiceToTextDialogInjector.injectVoiceInputHelper(instance,createVoiceInputHelper());
      return instance;
    }

    /**
     * Builds a new VoiceInputHelper on every call. Its context is whatever
     * ContextModuleFactory.provideContext returns for the app component's context holder. Nothing
     * is cached, so two injected dialogs never hold the same helper object.
     */
    private VoiceInputHelper createVoiceInputHelper() {
      return new VoiceInputHelper(ContextModuleFactory.provideContext(AppComponentImpl.getContextHolder(appComponent)));
    }

    /**
     * Public entry points follow one pattern from here on: call the matching private method and
     * ignore its return value, since the fields are set on the passed instance in place.
     */
    @Override
    public void injectFoodImageCaptureFragment(FoodImageCaptureComposableFragment arg0) {
      injectFoodImageCaptureComposableFragment(arg0);
    }

    @Override
    public void injectPrivacyDialog(PrivacySettingsBottomSheetsDialog arg0) {
      injectPrivacySettingsBottomSheetsDialog(arg0);
    }

    /**
     * Empty body, so the notification centre fragment's fields are left exactly as they were.
     */
    @Override
    public void injectNotificationCentre(NotificationCentreBottomSheetFragment arg0) {
    }

    @Override
    public void injectExerciseAddFragmentOverride(ExerciseAddFragment arg0) {
      injectExerciseAddFragment(arg0);
    }

    @Override
    public void injectOneCourseDisplayFragment(OneCourseDisplayPageFragment arg0) {
      injectOneCourseDisplayPageFragment(arg0);
    }

    /**
     * Empty body; a featured courses page passed here gets no fields.
     */
    @Override
    public void injectFeaturedCoursesPage(FeaturedCoursesPageFragment arg0) {
    }

    /**
     * Obtained from the activity component, so fragments of one activity ask the same component
     * for their view model factory builder.
     */
    @Override
    public ViewModelFactories.FactoryBuilder getComponentBuilder() {
      return activityCImpl.createViewModelFactory();
    }

    @Override
    public void injectFoodDataThanksConfirming(FoodDataThanksConfirmingDialog arg0) {
    }

    /**
     * Delegates to injectComposeSettingFragment on this component.
     */
    @Override
    public void injectComposeSettingFragment2(ComposeSettingFragment arg0) {
      injectComposeSettingFragment(arg0);
    }

    @Override
    public void injectSavedCourses(SavedCoursesFragment arg0) {
    }

    @Override
    public void injectSavedMealHostFragmentOverride(SavedMealHostFragment arg0) {
      injectSavedMealHostFragment(arg0);
    }

    @Override
    public void injectMyAchievementsFragment(MyAchievementsComposableFragment arg0) {
      injectMyAchievementsComposableFragment(arg0);
    }

    /**
     * Delegates to injectAppInboxFragment on this component.
     */
    @Override
    public void injectAppInboxFragment2(AppInboxFragment arg0) {
      injectAppInboxFragment(arg0);
    }

    /**
     * Delegates to injectAbstractRegistrationFragment on this component.
     */
    @Override
    public void injectRegistrationFragment(AbstractRegistrationFragment arg0) {
      injectAbstractRegistrationFragment(arg0);
    }

    @Override
    public void injectExistingUserDataOptInFragment(ExistingUserDataOptInBottomSheetDialogFragment arg0) {
      injectExistingUserDataOptInBottomSheetDialogFragment(arg0);
    }

    @Override
    public void injectVoiceToTextDialog(VoiceToTextBottomSheetDialog arg0) {
      injectVoiceToTextBottomSheetDialog(arg0);
    }

    @Override
    public void injectNewsFeedFragmentOverride(NewsFeedFragment arg0) {
      injectNewsFeedFragment(arg0);
    }

    @Override
    public void injectNewPremiumInterceptFragmentOverride(NewPremiumInterceptFragment arg0) {
      injectNewPremiumInterceptFragment(arg0);
    }

    @Override
    public void injectSmartAssistantUpsellSheet(SmartAssistantUpsellInfoBottomSheet arg0) {
      injectSmartAssistantUpsellInfoBottomSheet(arg0);
    }

    /**
     * Empty body; the assistant survey dialog receives no fields here.
     */
    @Override
    public void injectAssistantSurveyDialog(AssistantSurveyDialogFragment arg0) {
    }

    /**
     * Returns a new builder on every call. The builder carries this fragment component, through
     * self, along with the activity chain, so views built from it are parented to this fragment.
     */
    @Override
    public ViewWithFragmentBuilder getViewWithFragmentComponentBuilder() {
      return new ViewWithFragmentComponentBuilder(appComponent, activityRetainedCImpl, activityCImpl, self);
    }

    @Override
    public void injectContactUsFragment(ContactUsFormFragment arg0) {
      injectContactUsFormFragment(arg0);
    }

    /**
     * Empty body, as with the other bottom sheets that take no fields here.
     */
    @Override
    public void injectNewFoodSearchComposable(NewFoodSearchComposableBottomSheetFragment arg0) {
    }

    @Override
    public void injectGamificationInfo(GamificationInfoBottomSheet arg0) {
    }

    @Override
    public void injectReminderOptInFragment(ReminderOptInComposeFragment arg0) {
      injectReminderOptInComposeFragment(arg0);
    }

    @Override
    public void injectSavedLessons(SavedLessonsFragment arg0) {
    }

    /**
     * Delegates to injectAbstractFragment on this component.
     */
    @Override
    public void injectAbstractFragment2(AbstractFragment arg0) {
      injectAbstractFragment(arg0);
    }

    @Override
    public void injectExploreMainFragment(ExploreMainPageFragment arg0) {
      injectExploreMainPageFragment(arg0);
    }

    @Override
    public void injectExploreTabFragment(ExploreTabOneSpecificCollectionPageFragment arg0) {
      injectExploreTabOneSpecificCollectionPageFragment(arg0);
    }

    @Override
    public void injectFoodDataThanksFlagging(FoodDataThanksFlaggingDialog arg0) {
    }

    /**
     * Delegates to injectAllCollectionsPageFragment on this component.
     */
    @Override
    public void injectAllCollectionsPageFragment2(AllCollectionsPageFragment arg0) {
      injectAllCollectionsPageFragment(arg0);
    }

    @Override
    public void injectComposeStreakFragment(ComposeStreakSettingsFragment arg0) {
      injectComposeStreakSettingsFragment(arg0);
    }

    /**
     * Provider keyed by an integer id: get switches on providerId each time it is called. Only id
     * 0 is handled. For example, a provider built with id 1 constructs without error but throws
     * AssertionError(1) on its first get. The four component references are stored but not read by
     * get.
     */
    private static final class SwitchingProvider implements Injectable {
      private final AppComponentImpl appComponent;

      private final ActivityRetainedComponentImpl activityRetainedCImpl;

      private final ActivityInjectorImpl activityCImpl;

      private final FragmentComponentImpl fragmentCImpl;

      /**
       * Fixed at construction; it alone decides which branch get takes.
       */
      private final int providerId;

      SwitchingProvider(AppComponentImpl appComponent,
          ActivityRetainedComponentImpl activityRetainedCImpl, ActivityInjectorImpl activityCImpl,
          FragmentComponentImpl fragmentCImpl, int providerId) {
        this.appComponent = appComponent;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.fragmentCImpl = fragmentCImpl;
        this.providerId = providerId;
      }

      @Override
      public Object get() {
        switch (providerId) {
          case 0:
          // Returns a new anonymous object on each call, so two get calls on the same provider
          // never return the same instance.
          return new Object() {};

          // Any id other than 0 ends here, carrying that id in the error.
          default: throw new AssertionError(providerId);
        }
      }
    }
  }

  /**
   * Component for a view hosted in a fragment, built by ViewWithFragmentComponentBuilder. It
   * stores the app, activity-retained, activity and fragment components it was given.
   */
  private static final class ViewComponentImpl extends BaseOverlayU {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final FragmentComponentImpl fragmentCImpl;

    private final ActivityInjectorImpl activityCImpl;

    private final ViewComponentImpl self = this;

    private ViewComponentImpl(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityInjectorImpl activityCImpl,
        FragmentComponentImpl fragmentCImpl, View viewParam) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.fragmentCImpl = fragmentCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Builds an ActivityInjectorImpl under one activity-retained component. setActivity must be
   * called before build, or build throws.
   */
  private static final class ActivityComponentBuilder implements ActivityBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private Activity activity;

    /**
     * The constructor is private, so only code inside AppActivityInjectors can create this builder
     * and supply its parents.
     */
    private ActivityComponentBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityComponentBuilder setActivity(Activity activity) {
      // The argument passes through Preconditions.b before being stored. Returning this lets
      // callers chain into build.
      this.activity = (Activity) Preconditions.b(activity);
      return this;
    }

    @Override
    public ActivityInjectorBase build() {
      // Dagger's checkBuilderRequirement throws IllegalStateException naming Activity if
      // setActivity was never called. A missing activity is therefore reported here, not inside
      // the component.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityInjectorImpl(appComponent, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builds one FragmentComponentImpl per build call. The three parent components come from the
   * constructor and are handed through unchanged.
   */
  private static final class FragmentComponentBuilder implements FragmentBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityInjectorImpl activityCImpl;

    private Fragment fragment;

    private FragmentComponentBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityInjectorImpl activityCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentComponentBuilder setFragment(Fragment fragment) {
      // Stores the fragment after passing it through Preconditions.b, returning this for chaining.
      this.fragment = (Fragment) Preconditions.b(fragment);
      return this;
    }

    @Override
    public BaseFragmentContracts build() {
      // Throws IllegalStateException naming Fragment if setFragment was not called. Each
      // successful build creates a new component, which runs its own initialize.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(appComponent, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Obtained from FragmentComponentImpl.getViewWithFragmentComponentBuilder. It adds the fragment
   * component to the activity chain, so the ViewComponentImpl it builds keeps a fragment parent.
   */
  private static final class ViewWithFragmentComponentBuilder implements ViewWithFragmentBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityInjectorImpl activityCImpl;

    private final FragmentComponentImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentComponentBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityInjectorImpl activityCImpl,
        FragmentComponentImpl fragmentCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentComponentBuilder setView(View view) {
      this.view = (View) Preconditions.b(view);
      return this;
    }

    @Override
    public BaseOverlayU build() {
      // Build is refused with IllegalStateException naming View until setView has stored a view.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewComponentImpl(appComponent, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builds view components that have no fragment parent. Unlike the builder above, it takes only
   * the app, activity-retained and activity components, and its build produces a
   * CommonHeaderInjectorImpl.
   */
  private static final class ViewComponentBuilder implements ViewBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityInjectorImpl activityCImpl;

    private View view;

    private ViewComponentBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityInjectorImpl activityCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewComponentBuilder setView(View view) {
      this.view = (View) Preconditions.b(view);
      return this;
    }

    @Override
    public BaseCoreComponent build() {
      // Same requirement as the fragment-hosted builder: setView must come first, or this throws
      // IllegalStateException naming View.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new CommonHeaderInjectorImpl(appComponent, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builds a view model component that hangs below the activity-retained component, with no
   * activity parent. It needs two inputs, and both setters must be called before build. The field
   * named viewModelStoreOwner holds the SavedStateHandle, and savedStateOwner holds the
   * ViewModelLifecycle.
   */
  private static final class ViewModelComponentBuilder implements ViewModelBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private SavedStateHandle viewModelStoreOwner;

    private ViewModelLifecycle savedStateOwner;

    private ViewModelComponentBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelComponentBuilder setViewModelStoreOwner(
        SavedStateHandle viewModelStoreOwner) {
      // Stores the handle after Preconditions.b, returning this so the second setter can be
      // chained.
      this.viewModelStoreOwner = (SavedStateHandle) Preconditions.b(viewModelStoreOwner);
      return this;
    }

    @Override
    public ViewModelComponentBuilder setSavedStateOwner(ViewModelLifecycle savedStateOwner) {
      this.savedStateOwner = (ViewModelLifecycle) Preconditions.b(savedStateOwner);
      return this;
    }

    @Override
    public BaseOverlayT build() {
      // The checks run in this order, so if neither setter was called, the error names
      // SavedStateHandle, and ViewModelLifecycle is reported only once the handle is present.
      Preconditions.checkBuilderRequirement(viewModelStoreOwner, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(savedStateOwner, ViewModelLifecycle.class);
      return new ViewModelComponentImpl(appComponent, activityRetainedCImpl, viewModelStoreOwner, savedStateOwner);
    }
  }

  /**
   * Has no setter. Build needs only the app component and returns a new
   * ActivityRetainedComponentImpl on every call, so two builds give two separate retained
   * components.
   */
  private static final class ActivityRetainedComponentBuilder implements ActivityRetainedBuilder {
    private final AppComponentImpl appComponent;

    private ActivityRetainedComponentBuilder(AppComponentImpl appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public BaseCounterComponent build() {
      return new ActivityRetainedComponentImpl(appComponent);
    }
  }
}
