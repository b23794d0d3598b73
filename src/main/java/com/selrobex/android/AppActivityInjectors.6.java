/*
 * Fills the injectable fields of the app's activities with values taken from an application-level
 * component. Each private method takes an activity that already exists, sets the same five shared
 * dependencies through the static setters in ActivityMembersInjector, and returns that same
 * object. Two of the values come straight from AppComponentImpl accessors. The other three come
 * from providers, are fetched again on every call and are cast to the field's type.
 * BottomNavigationActivity is the only screen that gets more: after the common five,
 * BottomNavigationActivityFieldSetter sets three extra fields on it.
 */
package com.selrobex.android;
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader;
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper;
import com.selrobex.android.cores.core_common_utils.utils.IterablePopUpMsgHelper;
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.TalvaNexActivity;
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui.TalvaNexMessageDetailActivity;
import com.selrobex.android.features.feature_calorie_target.CalorieTargetActivity;
import com.selrobex.android.features.feature_contact_us.ui.activity.ContactFormActivity;
import com.selrobex.android.features.feature_exercise.ui.activity.SyleNorAddActivity;
import com.selrobex.android.features.feature_goal_checkin.CheckInActivity;
import com.selrobex.android.features.feature_onboarding.OnboardingActivity;
import com.selrobex.android.ui.activity.ActivityMembersInjector;
import com.selrobex.android.ui.activity.BaseActivity;
import com.selrobex.android.ui.activity.BasicActivity;
import com.selrobex.android.ui.activity.BottomNavigationItemNoSlideInAnimActivity;
import com.selrobex.android.ui.activity.CalendarHistoryActivity;
import com.selrobex.android.ui.activity.CommunicationPreferencesActivity;
import com.selrobex.android.ui.activity.CustomEntryEditAdvancedActivity;
import com.selrobex.android.ui.activity.FoodImageCaptureActivity;
import com.selrobex.android.ui.activity.FoodImageCaptureDisplayActivity;
import com.selrobex.android.ui.activity.FoodInfoActivity;
import com.selrobex.android.ui.activity.FoodJournalAddActivity;
import com.selrobex.android.ui.activity.FoodJournalSearchComposeActivity;
import com.selrobex.android.ui.activity.MyGoalsActivity;
import com.selrobex.android.ui.activity.NewDialogDoubleLineTitlesActivity;
import com.selrobex.android.ui.activity.NewRegisterSplashActivity;
import com.selrobex.android.ui.activity.ReminderGrayActivity;
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity;
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivityFieldSetter;
import com.selrobex.android.ui.data_consent.ui.DataConsentActivity;
import com.selrobex.android.ui.learning_centre.lesson_content.ui.LessonContentActivity;
import com.selrobex.android.ui.learning_centre.ui.activity.LessonOrCourseCompletePageActivity;
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase;
import com.selrobex.android.usecase.AppStartupUseCase;
import com.selrobex.feature_premium_revamp.PremiumInterceptActivity;

// Injects dependencies into each activity type.
public abstract class AppActivityInjectors {

  /**
   * Holds one AppComponentImpl and one ActivityComponentImpl for its whole life. Every inject
   * method below draws its values from appComponent alone, so two injectors built on the same app
   * component hand activities values from the same sources. Apart from these final references, no
   * state carries over between calls.
   */
  private static final class ActivityInjectorImpl extends ActivityInjectorBase {
    /**
     * Points back at this same object and is fixed when the instance is created, so it can never
     * refer to a different injector.
     */
    private final ActivityInjectorImpl activityInjector = this;
    /**
     * The source of every value these methods hand out. It is final, so one injector never
     * switches to another application graph partway through its life.
     */
    private final AppComponentImpl appComponent;
    /**
     * Set once in the constructor and never reassigned. It lives beside appComponent so the
     * injector carries both the app-level and the activity-level component it was built for.
     */
    private final ActivityComponentImpl activityComponent;

    /**
     * The constructor is private, so only code inside AppActivityInjectors can create an injector.
     * Neither argument is checked, so the caller must pass the components the inject methods will
     * read.
     */
    private ActivityInjectorImpl(AppComponentImpl appComponent,
        ActivityComponentImpl activityComponent) {
      this.appComponent = appComponent;
      this.activityComponent = activityComponent;
    }

    /**
     * Sets the five common fields in the order that every other method here follows: data store
     * manager, shared state helper, async loader, startup use case and pop-up message helper. A
     * new common dependency has to be added to each of the 27 methods one by one, or the screens
     * that are missed will keep the field's default value.
     */
    private BaseActivity injectBaseActivity2(BaseActivity instance) {
      // The data store manager and the shared state helper come from plain accessors on the
      // component rather than from providers. Whether each call returns one shared object depends
      // on those accessors.
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      // The provider's get() result is cast at runtime. If the provider yields some other type, a
      // ClassCastException is thrown here, after the first two fields have already been set, and
      // the activity is left only partly injected.
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      // The startup use case comes from the provider named Alpha. A fresh get() is made for each
      // activity, so each screen receives whatever that provider returns at the moment it is
      // injected.
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      // The pop-up message helper comes from the Lambda provider. Like the two casts above, a
      // mismatched type would stop the method here, leaving the first four fields set and this one
      // unset.
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      // The argument is handed back unchanged, so a caller can chain the result or keep using its
      // own reference to the same object.
      return instance;
    }

    /**
     * The parameter type is TalvaNexActivity even though the method name says AppInbox. A search
     * for the class name is what finds this method, and the body is the same five-field sequence.
     */
    private TalvaNexActivity injectAppInboxActivity(TalvaNexActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      // Nothing specific to this screen is set, so any extra field TalvaNexActivity declares stays
      // at its default unless something outside these methods sets it.
      return instance;
    }

    /**
     * The message detail screen of the same feature also gets only the common five fields. It gets
     * nothing beyond what the list screen receives.
     */
    private TalvaNexMessageDetailActivity injectAppInboxMessageDetailActivity(
        TalvaNexMessageDetailActivity instance) {
      // The values are re-read from the component here rather than shared with an earlier inject
      // call, so each activity gets whatever the accessors and providers yield at its own
      // injection time.
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * Handles the BasicActivity type with the unchanged five-step sequence. Keeping its order the
     * same as the others makes each method easy to compare line for line with the rest.
     */
    private BasicActivity injectBasicActivity(BasicActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The only method that sets more than the common fields: eight in total. The five
     * ActivityMembersInjector setters run first, then three BottomNavigationActivityFieldSetter
     * setters. A failing cast in any step leaves every later field unset.
     */
    private BottomNavigationActivity injectBottomNavigationActivity(
        BottomNavigationActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      // This IterableHelper comes from its own provider and is a different dependency from the
      // IterablePopUpMsgHelper set above, so this screen holds both.
      BottomNavigationActivityFieldSetter.setIterableHelper(instance,
          (IterableHelper) AppComponentImpl.getIterableHelperProvider(appComponent).get());
      // The trial use case is fetched from the provider named Rho and cast to SfsTrialUseCase.
      // Like the other provider casts, a wrong type throws here and skips the last setter.
      BottomNavigationActivityFieldSetter.setTrialUseCase(instance,
          (SfsTrialUseCase) AppComponentImpl.getRhoProvider(appComponent).get());
      // The secondary helper is filled from getSharedStateHelper, the same accessor used for the
      // shared-state field above. If that accessor returns one shared object, both fields on this
      // activity refer to that object.
      BottomNavigationActivityFieldSetter.setSecondaryHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      return instance;
    }

    /**
     * Although the name mentions bottom navigation, this type gets only the common five fields.
     * None of the three BottomNavigationActivityFieldSetter extras set on BottomNavigationActivity
     * are set here.
     */
    private BottomNavigationItemNoSlideInAnimActivity injectBottomNavigationItemNoSlideInAnimActivity(
        BottomNavigationItemNoSlideInAnimActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      // Handing back the same instance matches the rest of the methods, so callers never have to
      // tell this one apart by its return value.
      return instance;
    }

    /**
     * The calendar history screen gets the standard five fields with no extras. Any dependency it
     * adds later has to be set here by hand.
     */
    private CalendarHistoryActivity injectCalendarHistoryActivity(CalendarHistoryActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The calorie target screen follows the common sequence. The async loader it receives comes
     * from the same provider as every other screen's loader.
     */
    private CalorieTargetActivity injectCalorieTargetActivity(CalorieTargetActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      // The type is checked when get() returns: an AsyncDataLoader mismatch surfaces here as an
      // exception, not later when the screen first uses the loader.
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The check-in screen gets the same five fields. Since nothing screen-specific is set, the
     * five steps could be swapped for a call to a shared helper without changing behaviour, as
     * long as the order of the setters stays the same.
     */
    private CheckInActivity injectCheckInActivity(CheckInActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The communication preferences screen gets the standard five fields only, the same as every
     * method here other than the BottomNavigationActivity one.
     */
    private CommunicationPreferencesActivity injectCommunicationPreferencesActivity(
        CommunicationPreferencesActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      // The startup use case is fetched once per injected activity. If two activities are injected
      // one after another, each triggers its own get() on the Alpha provider.
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The contact form screen uses the unchanged sequence, with the data store manager set first
     * and the pop-up helper last.
     */
    private ContactFormActivity injectContactFormActivity(ContactFormActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The advanced custom entry editor follows the common five steps and returns the object it was
     * given, with no other changes.
     */
    private CustomEntryEditAdvancedActivity injectCustomEntryEditAdvancedActivity(
        CustomEntryEditAdvancedActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The data consent screen still receives the startup use case and the pop-up message helper
     * like every other screen, since no method here leaves out any of the common five.
     */
    private DataConsentActivity injectDataConsentActivity(DataConsentActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The parameter type is SyleNorAddActivity while the method name says ExerciseAdd. Use the
     * type name as written when looking for the caller, and expect the plain five-field body.
     */
    private SyleNorAddActivity injectExerciseAddActivity(
        SyleNorAddActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The food image capture screen gets the common fields only. Nothing about camera or image
     * handling is set by this method.
     */
    private FoodImageCaptureActivity injectFoodImageCaptureActivity(
        FoodImageCaptureActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The display screen that follows image capture is injected separately from the capture screen
     * above, with the identical five setters.
     */
    private FoodImageCaptureDisplayActivity injectFoodImageCaptureDisplayActivity(
        FoodImageCaptureDisplayActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The food info screen uses the standard sequence. The two accessor-based values are set
     * before the three provider-based ones, so an earlier provider failure still leaves the first
     * two set.
     */
    private FoodInfoActivity injectFoodInfoActivity(FoodInfoActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The food journal add screen gets the common five fields and nothing else.
     */
    private FoodJournalAddActivity injectFoodJournalAddActivity(FoodJournalAddActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The compose-based food journal search screen still goes through the same
     * ActivityMembersInjector setters, so it receives the same five values as the classic screens.
     */
    private FoodJournalSearchComposeActivity injectFoodJournalSearchComposeActivity(
        FoodJournalSearchComposeActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The lesson or course completion page gets the standard five fields.
     */
    private LessonOrCourseCompletePageActivity injectLessonOrCourseCompletePageActivity(
        LessonOrCourseCompletePageActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The lesson content screen follows the common sequence. Its pop-up helper comes from the same
     * Lambda provider as every other screen's.
     */
    private LessonContentActivity injectLessonContentActivity(LessonContentActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The goals screen gets the five shared fields only and returns the instance it was given.
     */
    private MyGoalsActivity injectMyGoalsActivity(MyGoalsActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The double-line-title dialog activity is injected like a full screen, with all five common
     * fields.
     */
    private NewDialogDoubleLineTitlesActivity injectNewDialogDoubleLineTitlesActivity(
        NewDialogDoubleLineTitlesActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The registration splash screen gets the same five fields, including the AppStartupUseCase
     * from the Alpha provider.
     */
    private NewRegisterSplashActivity injectNewRegisterSplashActivity(
        NewRegisterSplashActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The onboarding screen uses the standard five-step sequence.
     */
    private OnboardingActivity injectOnboardingActivity(OnboardingActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * PremiumInterceptActivity lives in a different package from the others but is injected in the
     * same way: five setters in the usual order.
     */
    private PremiumInterceptActivity injectPremiumInterceptActivity(
        PremiumInterceptActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      return instance;
    }

    /**
     * The last method handles ReminderGrayActivity with the same five setters. Like every method
     * here, it sets no field beyond those it calls explicitly.
     */
    private ReminderGrayActivity injectReminderGrayActivity(ReminderGrayActivity instance) {
      ActivityMembersInjector.injectDataStoreManager(instance, AppComponentImpl.getDataStoreManager(appComponent));
      ActivityMembersInjector.injectSharedStateHelper(instance, AppComponentImpl.getSharedStateHelper(appComponent));
      ActivityMembersInjector.injectAsyncDataLoader(instance,
          (AsyncDataLoader) AppComponentImpl.getSecondaryProvider(appComponent).get());
      ActivityMembersInjector.injectAppStartupUseCase(instance,
          (AppStartupUseCase) AppComponentImpl.getAlphaProvider(appComponent).get());
      ActivityMembersInjector.injectIterablePopUpMsgHelper(instance,
          (IterablePopUpMsgHelper) AppComponentImpl.getLambdaProvider(appComponent).get());
      // The same object comes back after the five assignments. A failed cast would have thrown
      // before this return, so a returned instance always has all five fields set.
      return instance;
    }
  }
}
