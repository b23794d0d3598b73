/*
 * Fills the injectable fields of many activity types from one application-level component.
 * ActivityComponentImpl is built with the application component and a retained component. Each
 * private inject method takes an activity that already exists, passes it through the same five
 * BaseActivityFieldInjector setters, and returns that same instance. The configuration and data
 * helper come straight from static accessors on AppComponentImpl, while the helper, repository and
 * pop-up message helper are pulled through a provider's get() on every call.
 * BottomNavigationActivity alone receives three more values through
 * BottomNavigationActivityInjector after the shared five.
 */
package com.selrobex.android;

import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.TalvaNexActivity;
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui.TalvaNexMessageDetailActivity;
import com.selrobex.android.features.feature_calorie_target.CalorieTargetActivity;
import com.selrobex.android.features.feature_contact_us.ui.activity.ContactFormActivity;
import com.selrobex.android.features.feature_exercise.ui.activity.SyleNorAddActivity;
import com.selrobex.android.features.feature_goal_checkin.CheckInActivity;
import com.selrobex.android.features.feature_onboarding.OnboardingActivity;
import com.selrobex.android.ui.activity.BaseActivity;
import com.selrobex.android.ui.activity.BaseActivityFieldInjector;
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
import com.selrobex.android.ui.activity.RemindersOptInActivity;
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity;
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivityInjector;
import com.selrobex.android.ui.data_consent.ui.DataConsentActivity;
import com.selrobex.android.ui.learning_centre.lesson_content.ui.LessonContentActivity;
import com.selrobex.android.ui.learning_centre.ui.activity.LessonOrCourseCompletePageActivity;
import com.selrobex.feature_premium_revamp.PremiumInterceptActivity;

/**
 * Declared abstract, so it cannot be instantiated with new itself; it serves as the enclosing
 * scope for the nested component class below.
 */
public abstract class ActivityInjectorModule {

    // Activity-scoped component: each inject method fills the shared BaseActivity dependencies.
    private static final class ActivityComponentImpl extends BaseActivity2 {
        /**
         * Source of every injected value: each inject method passes this to AppComponentImpl's
         * static accessors instead of holding dependencies of its own.
         */
        private final AppComponentImpl appComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        /**
         * Holds a reference to this component itself, assigned during field initialisation before
         * the constructor body runs.
         */
        private final ActivityComponentImpl self = this;

        /**
         * Private, so only code inside ActivityInjectorModule can create a component; both
         * references are stored as given and stay fixed for the component's life because the
         * fields are final.
         */
        private ActivityComponentImpl(AppComponentImpl appComponentParam, ActivityRetainedComponentImpl activityRetainedComponentParam) {
            this.appComponent = appComponentParam;
            this.activityRetainedComponent = activityRetainedComponentParam;
        }

        /**
         * Runs the five shared setters on a TalvaNexActivity and returns the same object, so a
         * caller can inject and keep using the reference in one expression; the activity must
         * already exist, since this method only sets fields and never constructs one.
         */
        private TalvaNexActivity injectAppInboxActivity(TalvaNexActivity instance) {
            // getDataStoreManager is called directly with the component rather than through a
            // provider, so whatever that accessor returns is what the activity stores.
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            // Each of the next three values is produced by calling get() on a provider at
            // injection time; two activities injected one after the other each trigger their own
            // get(), and whether they share an object depends on that provider.
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            // The pop-up message helper is the last base value set; only in
            // BottomNavigationActivity do further type-specific setters follow it.
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Same five-step sequence for TalvaNexMessageDetailActivity; it adds no type-specific
         * setter, so its injected state matches TalvaNexActivity's field for field.
         */
        private TalvaNexMessageDetailActivity injectAppInboxMessageDetailActivity(
                TalvaNexMessageDetailActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Handles a plain BaseActivity with the shared sequence; because every other method
         * repeats it line for line, adding a field to that sequence means editing each method
         * here, or the types whose method lacks the call won't get that field from this component.
         */
        private BaseActivity injectBaseActivity2(BaseActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * BasicActivity gets no extra setter, so after this returns only the configuration, data
         * helper, helper, repository and pop-up message helper have been set by this component.
         */
        private BasicActivity injectBasicActivity(BasicActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * The one type here with more than the shared five: after the base setters, three more
         * values go in through BottomNavigationActivityInjector, for eight setter calls in total.
         */
        private BottomNavigationActivity injectBottomNavigationActivity(BottomNavigationActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            // Type-specific setters run after the base ones; the iterable helper and the trial use
            // case again come through provider get() calls, one per injection.
            BottomNavigationActivityInjector.setIterableHelper(instance, AppComponentImpl.getIterableHelperProvider(appComponent).get());
            BottomNavigationActivityInjector.setSfsTrialUseCase(instance, AppComponentImpl.getSfsTrialUseCaseProvider(appComponent).get());
            // The work helper comes from getFoodLogHelper, the same accessor used for
            // injectDataHelper above, so both fields receive what that accessor returns on two
            // separate calls.
            BottomNavigationActivityInjector.setWorkHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            return instance;
        }

        /**
         * Despite the shared name prefix with BottomNavigationActivity, this type gets only the
         * five base setters and none of the BottomNavigationActivityInjector ones.
         */
        private BottomNavigationItemNoSlideInAnimActivity injectBottomNavigationItemNoSlideInAnimActivity(
                BottomNavigationItemNoSlideInAnimActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Shared sequence only, in the same order as every other method (configuration, data
         * helper, helper, repository, pop-up message helper), so comparing it with a neighbour
         * shows at once when one drifts.
         */
        private CalendarHistoryActivity injectCalendarHistoryActivity(CalendarHistoryActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Injects CalorieTargetActivity with the base five; the numeric suffix in the method name
         * changes nothing, and the body is identical to the unsuffixed methods.
         */
        private CalorieTargetActivity injectCalorieTargetActivity2(CalorieTargetActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Because the method is private, only code inside ActivityInjectorModule can call it, so
         * no outside class can inject a CheckInActivity through it directly.
         */
        private CheckInActivity injectCheckInActivity(CheckInActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Each call hands out a new provider result for the helper, repository and pop-up message
         * helper, so injecting the same activity again sets those three with whatever the
         * providers return at that moment.
         */
        private CommunicationPreferencesActivity injectCommunicationPreferencesActivity(
                CommunicationPreferencesActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Plain five-setter injection for ContactFormActivity; appComponent is read on every call,
         * so all values trace back to the component passed in at construction.
         */
        private ContactFormActivity injectContactFormActivity2(ContactFormActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Returns its argument itself: no copy or wrapper is made, so the caller's reference and
         * the return value are the same object.
         */
        private CustomEntryEditAdvancedActivity injectCustomEntryEditAdvancedActivity2(
                CustomEntryEditAdvancedActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * The repository is taken from getUseCaseProvider, as in every method here; changing that
         * source in one method but not the others would give activities repositories from
         * different sources.
         */
        private DataConsentActivity injectDataConsentActivity(DataConsentActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Accepts a SyleNorAddActivity and runs the base five setters on it before handing it
         * back.
         */
        private SyleNorAddActivity injectExerciseAddActivity(SyleNorAddActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * If injection throws part-way, for example from a provider's get(), the setters already
         * run stay applied and the later ones are skipped, since nothing here rolls back.
         */
        private FoodImageCaptureActivity injectFoodImageCaptureActivity2(FoodImageCaptureActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Injected exactly like FoodImageCaptureActivity; both draw from the same accessors, so
         * any object those accessors share is reachable from both activities.
         */
        private FoodImageCaptureDisplayActivity injectFoodImageCaptureDisplayActivity(
                FoodImageCaptureDisplayActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Per call this makes five accessor lookups on appComponent and three provider get()
         * calls; only BottomNavigationActivity goes higher, with eight lookups and five get()
         * calls.
         */
        private FoodInfoActivity injectFoodInfoActivity2(FoodInfoActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * No argument check is made: the instance goes straight to the setters, so how a null
         * argument is handled is left to BaseActivityFieldInjector.
         */
        private FoodJournalAddActivity injectFoodJournalAddActivity(FoodJournalAddActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Values are fetched at call time rather than cached in this component, so an activity
         * injected later sees whatever the accessors and providers return at that moment.
         */
        private FoodJournalSearchComposeActivity injectFoodJournalSearchComposeActivity2(
                FoodJournalSearchComposeActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * LessonContentActivity is filled solely from appComponent; the five calls keep the common
         * order, so the method stays a line-for-line copy of the others.
         */
        private LessonContentActivity injectLessonContentActivity(LessonContentActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Handles one concrete type, so a subclass of LessonOrCourseCompletePageActivity passed
         * here still receives only these five fields from this method.
         */
        private LessonOrCourseCompletePageActivity injectLessonOrCourseCompletePageActivity2(
                LessonOrCourseCompletePageActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * The return type is the concrete class, so callers keep MyGoalsActivity-specific access
         * to the result without a cast.
         */
        private MyGoalsActivity injectMyGoalsActivity(MyGoalsActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Plain injection for NewDialogDoubleLineTitlesActivity; each setter takes the activity
         * first and the dependency second, matching every call in this class.
         */
        private NewDialogDoubleLineTitlesActivity injectNewDialogDoubleLineTitlesActivity(
                NewDialogDoubleLineTitlesActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Dependencies are set on an object that already exists, so NewRegisterSplashActivity must
         * be created before this runs and cannot rely on these fields any earlier.
         */
        private NewRegisterSplashActivity injectNewRegisterSplashActivity(NewRegisterSplashActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * A provider that throws in get() ends the method before it returns, so the caller sees
         * the exception instead of an instance.
         */
        private OnboardingActivity injectOnboardingActivity(OnboardingActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * PremiumInterceptActivity sits in a separate package from the other activities, yet it
         * goes through the same BaseActivityFieldInjector calls and shares their configuration,
         * data helper and pop-up message sources.
         */
        private PremiumInterceptActivity injectPremiumInterceptActivity(PremiumInterceptActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * ReminderGrayActivity takes the five base values and nothing more, with the same sources
         * as its neighbours.
         */
        private ReminderGrayActivity injectReminderGrayActivity2(ReminderGrayActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }

        /**
         * Last per-type method, with the same five setters; a new activity type is added as
         * another method of this shape inside ActivityComponentImpl.
         */
        private RemindersOptInActivity injectRemindersOptInActivity2(RemindersOptInActivity instance) {
            BaseActivityFieldInjector.injectConfiguration(instance, AppComponentImpl.getDataStoreManager(appComponent));
            BaseActivityFieldInjector.injectDataHelper(instance, AppComponentImpl.getFoodLogHelper(appComponent));
            BaseActivityFieldInjector.injectHelper(instance, AppComponentImpl.getHelperProvider(appComponent).get());
            BaseActivityFieldInjector.injectRepository(instance, AppComponentImpl.getUseCaseProvider(appComponent).get());
            BaseActivityFieldInjector.injectPopUpMsgHelper(instance, AppComponentImpl.getIterablePopUpMsgHelperProvider(appComponent).get());
            return instance;
        }
    }
}
