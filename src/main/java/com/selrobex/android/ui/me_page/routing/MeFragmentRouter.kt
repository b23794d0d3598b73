/*
 * Turns each RoutingAction emitted by a LiveData into a navigation step, dialog or bottom sheet
 * for the Me page. The constructor subscribes once, and one `when` maps every action to a private
 * method. Each method builds an Intent with extras and hands it to one of three places: the
 * fragment's navigation helpers, the activity's navigator with a screen entry from
 * NavigatorRegistry or NavigationTarget, or a FragmentManager. Some routes run in the fragment's
 * coroutine scope because they first check premium status, load credentials, record an analytics
 * page view or store an origin. The router holds no state beyond the activity and fragment it was
 * given.
 */
package com.selrobex.android.ui.me_page.routing

import app.analytics.AvoEventTracker
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.OriginStore
import com.selrobex.android.cores.core_common_utils.utils.noOp
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.cores.core_entity.enums.RemindersCameFromSource
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.dialogs.DashboardMealDialog
import com.selrobex.android.dialogs.IntCallback
import com.selrobex.android.dialogs.ListItem
import com.selrobex.android.dialogs.MealChoiceDialog
import com.selrobex.android.dialogs.MultiItemChooserDialog
import com.selrobex.android.dialogs.VoidAction
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.me_page.routing.MePageRouter.RoutingAction
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

/**
 * `activity` launches navigator screens, and its supportFragmentManager hosts the dialogs.
 * `abstractFragment` is the lifecycle owner, the coroutine scope and the receiver of most
 * navigation helpers. `action` is read only in init and is not kept as a field.
 */
class MeFragmentRouter(
    private val activity: BaseActivity,
    val abstractFragment: AbstractFragment,
    action: LiveData<RoutingAction>,
) {

    init {
        // Observing with the fragment as owner ties delivery to the fragment's lifecycle: actions
        // arrive only while it is at least started, and the observer is removed when it is
        // destroyed. LiveData also hands its latest value to a new observer, so a router built on
        // an existing LiveData replays the last action at once.
        action.observe(abstractFragment) { action ->
            when (action) {
                is RoutingAction.GoHome -> goToSignIn()
                is RoutingAction.GoHelp -> goToWeightTrackerScreen()
                is RoutingAction.ShowCreateAccountDialog -> goToPageForResult(action.intent)
                is RoutingAction.GoProfile -> goToRemindersCompose()
                is RoutingAction.GoSignUp -> goToFoodImageGallery()
                // Branches without `is` match singleton actions by equality, since they carry no
                // data. The `when` has no else branch and is used as an expression through noOp,
                // so it compiles only while every RoutingAction has a branch.
                RoutingAction.GoCameraRoll -> goToCameraRoll()
                is RoutingAction.GoUnnamedMeals -> goToProfessional()
                is RoutingAction.GoSettings -> goToContactUs()
                is RoutingAction.GoOnboarding -> goToHelp()
                is RoutingAction.GoRegisterSplashScreen -> goToRegisterSplashWithIntent(action.intent)
                is RoutingAction.GoWater -> goToSettings()
                is RoutingAction.ShowProfilePhotoActionsBottomSheet -> showProfilePicOptionChooser(action.onOptionSelected, action.onDismissed)
                is RoutingAction.GoToMyJournal -> goToOthersNewsFeed(action.currentUserId)
                is RoutingAction.GoToNotificationsCentre -> showNotificationCentre(action.shouldSelectAppInboxTab)
                is RoutingAction.GoNewRegisterSplash -> goToRegisterSplash()
                is RoutingAction.GoMyAchievements -> goToExerciseEntry()
                // Opens the intercept synchronously with only a came_from extra, unlike the
                // coroutine-based intercept routes below.
                RoutingAction.GoAccountManagement -> goToPremiumInterceptViaSheet()
                is RoutingAction.ShowMealDialog -> showMealChoiceDialog(action.pushSettings, action.availableMealTypes.filterIsInstance<IMealType>())
                is RoutingAction.GoFeedback -> goToExerciseDiary()
                is RoutingAction.GoWeighInScreen -> goToOthersWeight(action.account)
                is RoutingAction.ShowCameraDialog -> showBarcodeDialog(action.pushSettings, action.availableMealTypes.filterIsInstance<IMealType>())
                // Routes from here to the end take no payload from the action; any extras come
                // from the target method itself.
                RoutingAction.GoToDiary -> goToDiary()
                RoutingAction.GoToPremiumHome -> goToPremiumInterceptNative()
                RoutingAction.GoToMealPlans -> goToMealPlans()
                RoutingAction.GoToPremiumIntercept -> goToPremiumIntercept()
                // All the learning-centre and feature intercept actions below pass the same
                // ME_FRAGMENT source, so the intent alone does not say which feature was tapped.
                RoutingAction.GoToPremiumInterceptLearningCentre -> goToPremiumInterceptWithVariants(NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
                // The three promo actions differ only in the SubscriptionPromoDisplayEnum value
                // handed on. goToPromoIntercept ignores it for premium users.
                RoutingAction.GoToPremiumInterceptPromoAnnual -> goToPromoIntercept(SubscriptionPromoDisplayEnum.Yearly)
                RoutingAction.GoToPremiumInterceptPromoQuarterly -> goToPromoIntercept(SubscriptionPromoDisplayEnum.YearlyQuarterly)
                RoutingAction.GoToPremiumInterceptPromoMonthly -> goToPromoIntercept(SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly)
                RoutingAction.GoToPremiumInterceptMealPlans -> goToPremiumInterceptWithVariants(NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
                RoutingAction.GoToPremiumInterceptMealPlanner -> goToPremiumInterceptWithVariants(NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
                RoutingAction.GoToPremiumInterceptRecipes -> goToPremiumInterceptWithVariants(NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
                RoutingAction.GoToPremiumInterceptCustomMeals -> goToPremiumInterceptWithVariants(NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
                RoutingAction.GoToPremiumInterceptWaterTracker -> goToPremiumInterceptWithVariants(NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
                RoutingAction.GoToPremiumInterceptCopyFood -> goToPremiumInterceptWithVariants(NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
                RoutingAction.GoToPremiumInterceptSmartAssistant-> goToPremiumInterceptWithVariants(NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
                RoutingAction.GoToPremiumInterceptSmartFoodScan-> goToPremiumInterceptWithVariants(NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
                RoutingAction.GoToReminders -> goToReminders()
                RoutingAction.GoToWeighIn -> goToWeighIn()
                RoutingAction.DismissParent -> dismissNotificationCentre()
                RoutingAction.GoToLearningCentreExplore -> goToPremiumInterceptFromMe()
                RoutingAction.GoToLearningCentreSavedCourses -> goToSavedCourses()
                RoutingAction.GoBarcodeScanner -> goToBarcodeScanner()
                RoutingAction.GoCamera -> goToFoodSearch()
                RoutingAction.GoCreateJournalEntry -> goToAddFood()
                RoutingAction.GoCreateMealPlan -> startCreateMealPlan()
                RoutingAction.GoCustomMeals -> goToFoodEntry()
                RoutingAction.GoGoals -> goToGoals()
                RoutingAction.GoMyCaloriesAndTargets -> goToMyGoals()
                RoutingAction.GoRecipes -> goToFoodTab()
                RoutingAction.GoRdiCalculator -> goToCalorieTarget()
                RoutingAction.GoMyWeightPage -> goToMyWeight()
                RoutingAction.GoReports -> openDefaultPage()
                RoutingAction.GoAbout -> goToJournalEntry()
                RoutingAction.GoAboutApp -> goToDashboard()
                RoutingAction.GoToCommunicationPreferenceSetting -> openPlainFragment()
                RoutingAction.GoToMyAchievements -> goToMyAchievements()
                // Shares goToMealPlans with GoToToMealPlans, so both actions open the same screen
                // with the same extras.
                RoutingAction.GoToMealPlans2 -> goToMealPlans()
            }.noOp()
        }
    }

    private fun openDefaultPage() {
        // Opens reports with no extras. goToGoals calls the same helper with should_load_goals
        // set.
        abstractFragment.goToReports(Intent())
    }

    private fun goToSettings() {
        val pageParams = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewSettings)
        // Uses request code 1028. The other for-result launches here use 1007 and the intent's
        // page_request_code, which defaults to 65000.
        activity.launchNavigatorForResult(pageParams, Intent(), 1028)
    }

    private fun openPlainFragment() {
        abstractFragment.goToCommunicationPreferences(Intent())
    }

    private fun goToDiary() {
        abstractFragment.launch {
            // The origin is stored before navigation, so it is already set when the journal opens.
            // goToWeighIn does the same.
            OriginStore.setOrigin("me_page")
            abstractFragment.goToFoodJournal(Intent())
        }
    }

    private fun goToPremiumInterceptFromMe() {
        val intent = Intent().apply {
            // The enum is put as a Serializable extra, because Kotlin enums implement
            // Serializable.
            putExtra("came_from", NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
        }
        abstractFragment.goToLearningCentre(intent)
    }

    private fun goToSavedCourses() {
        val intent = Intent().apply {
            // Same as goToPremiumInterceptFromMe, plus should_display_saved_courses set to true.
            putExtra("should_display_saved_courses", true)
            putExtra("came_from", NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
        }
        abstractFragment.goToLearningCentre(intent)
    }

    private fun goToMealPlans() {
        abstractFragment.launch {
            val intent = Intent().apply {
                // The came_from extra is built inside the coroutine, then passed to the
                // guest-aware meal plans helper.
                putExtra("came_from", NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
            }
            abstractFragment.goToMealPlansHomeWithGuestHandling(
                intent = intent,
            )
        }
    }

    private fun goToMyAchievements() {
        abstractFragment.launch {
            (abstractFragment.getAvoHelper().saveData() as AvoEventTracker).trackPageViewMyAchievements(
                origin = "me"
            )
            val intent = Intent()
            // Unlike goToExerciseEntry, which opens the same screen with an empty intent and
            // records no page view, this route tracks the view and sets go_back_to_diary.
            intent.putExtra("go_back_to_diary", true)
            abstractFragment.goToMyAchievements(intent)
        }
    }

    private fun goToOthersNewsFeed(memberId: String) {
        abstractFragment.launchScreen(
            GlobalNavigatorKey.NewsFeedEmbeddedPage,
            Intent().also { intent ->
                intent.putExtra("others_news_feed_current_user_profile", true)
                // The member id travels together with the flag marking this as the current user's
                // own feed.
                intent.putExtra("others_news_feed_member_id", memberId)
            }
        )
    }

    private fun showNotificationCentre(defaultTabIsAppInbox: Boolean) {
        val fragment = NotificationCentreBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putBoolean("should_select_app_inbox_tab", defaultTabIsAppInbox)
            }
            // Sets abstractFragment as the sheet's target with request code 0.
            setTargetFragment(abstractFragment, 0)
        }
        // This tag is the one dismissNotificationCentre looks up, so both places must keep the
        // same string.
        fragment.show(abstractFragment.parentFragmentManager, "CyteRenBottomSheet")
    }

    /**
     * Opens the premium tab straight away with came_from_string set to native_display.
     */
    private fun goToPremiumInterceptNative() {
        abstractFragment.goToPremiumTab(
            Intent().apply { putExtra(
                "came_from_string",
                "native_display"
            ) }
        )
    }

    /**
     * Runs in the fragment's coroutine scope and goes through openPremiumIntercept, unlike
     * goToPremiumInterceptNative, which opens the premium tab directly with the same origin
     * string.
     */
    private fun goToPremiumIntercept() {
        abstractFragment.launch {
            val intent = Intent().apply { putExtra(
                "came_from_string",
                "native_display"
            ) }
            abstractFragment.openPremiumIntercept(
                intent = intent,
            )
        }
    }

    private fun goToPromoIntercept(promoDisplayEnum: SubscriptionPromoDisplayEnum) {
        abstractFragment.launch {
            // Premium users go to PremiumHome with an empty intent, and the promo value is
            // dropped. For example, GoToPremiumInterceptPromoAnnual for a non-premium user yields
            // an intent carrying Yearly's backend code and native_display.
            if (PremiumStatusManager.getInstance().isPremium()) {
                abstractFragment.launchScreen(GlobalNavigatorKey.PremiumHome, Intent())
            } else {
                val intent = Intent().apply {
                    putExtra(
                        "subscription_promo_display_type",
                        promoDisplayEnum.backendObfuscatedCode()
                    )
                    putExtra(
                        "came_from_string",
                        "native_display"
                    )
                }
                abstractFragment.openPremiumIntercept(
                    intent = intent,
                )
            }
        }
    }

    /**
     * The only route that asks openPremiumIntercept to show intercepts; every action that
     * reaches it passes ME_FRAGMENT as the source.
     */
    private fun goToPremiumInterceptWithVariants(source: NewPremiumInterceptFragment.CameFromSource) {
        abstractFragment.launch {
            val intent = Intent().apply { putExtra(
                "came_from",
                source
            ) }
            abstractFragment.openPremiumIntercept(
                intent = intent,
                exposePremiumVariants = true,
            )
        }
    }

    private fun goToReminders() {
        abstractFragment.launch {
            // requireContext throws if the fragment is no longer attached when the coroutine runs.
            val credentials = Credentials.load(context = abstractFragment.requireContext())
            val isGuest = Credentials.isGuest(credentials)
            // Guests get the reminders screen with came_from set to RemindersCameFromSource.Me.
            // Signed-in users get the compose screen with no extras.
            if (isGuest) {
                abstractFragment.goToReminders(
                    Intent().apply { putExtra(
                        "came_from",
                        RemindersCameFromSource.Me
                    ) }
                )
            } else {
                abstractFragment.goToRemindersCompose(Intent())
            }
        }
    }

    private fun goToWeighIn() {
        abstractFragment.launch {
            (abstractFragment.getAvoHelper().saveData() as AvoEventTracker).trackPageViewWeighIn(
                origin = "me_page"
            )

            // The origin is stored after the page view is tracked and before the weight tracker
            // opens.
            OriginStore.setOrigin("me_page")

            abstractFragment.goToWeightTracker(
                intent = Intent().also { intent ->
                    intent.putExtra("should_launch_weigh_in", true)
                }
            )
        }
    }

    private fun goToOthersWeight(account: Account) {
        val intent = Intent().apply {
            putExtra("others_weight_value", account.getWeightOnDate(Utils.getScreenDensity()))
            // The weight type is sent as its ordinal, so reordering WeightType changes the number
            // the receiving screen sees.
            putExtra("others_weight_type", WeightType.NEW.ordinal)
            putExtra("others_is_journal_entry", true)
            // The fully qualified class name of MeFragment identifies the requester to the opened
            // screen.
            putExtra("others_requester_fragment_name", MeFragment::class.java.name)
        }
        // Uses request code 1007 for this for-result launch.
        abstractFragment.launchScreenForResult(GlobalNavigatorKey.SolriLorFromDashboard, intent, 1007)
    }

    private fun goToWeightTrackerScreen() {
        val pageParams = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.WeightTracker)
        activity.launchNavigator(pageParams, Intent())
    }

    private fun showBarcodeDialog(
        pushSettings: PushSettings,
        availableMealTypes: List<IMealType>,
    ) {
        // Passes null for the fourth argument and "me_page" as the origin. The dialog is hosted by
        // the activity's fragment manager, not the fragment's.
        MealChoiceDialog(pushSettings, abstractFragment, availableMealTypes, null, "me_page")
            .show(activity.supportFragmentManager, "cameraBarcodeDialog")
    }

    private fun goToPageForResult(intent: Intent) {
        // The request code comes from the incoming intent, with 65000 as the fallback. For
        // example, an intent without page_request_code launches with 65000.
        val requestCode = intent.getIntExtra("page_request_code", 65000)
        activity.launchNavigatorForResult(NavigationTarget.newsWater(), intent, requestCode)
    }

    private fun goToDashboard() {
        abstractFragment.showGeneralError()
    }

    private fun showMealChoiceDialog(
        pushSettings: PushSettings,
        availableMealTypes: List<IMealType>,
    ) {
        // Uses the Food row type. Both meal dialogs pass "me_page" as the origin string.
        DashboardMealDialog(
            pushSettings,
            abstractFragment,
            DashboardMealDialog.DashboardRowItemType.Food,
            availableMealTypes,
            "me_page",
        ).show(activity.supportFragmentManager, "dialog_news_feed_meal_choice")
    }

    private fun showProfilePicOptionChooser(
        onOptionSelected: (Int) -> Unit,
        onDismissed: () -> Unit,
    ) {
        // Items are added in the order take photo, choose from gallery, remove photo. Any handling
        // in onOptionSelected that depends on position relies on this order.
        val items = ArrayList<ListItem>().apply {
            add(ListItem(DrawableIds.ic_camera, activity.getString(StringIds.take_photo)))
            add(ListItem(DrawableIds.ic_gallery, activity.getString(StringIds.choose_from_gallery)))
            add(ListItem(DrawableIds.ic_delete, activity.getString(StringIds.remove_photo)))
        }
        val bundle = Bundle()
        // The dialog reads its rows from its arguments under this key, so the list must be in the
        // bundle before show.
        bundle.putParcelableArrayList("parcelable_multi_item_chooser_list", items)
        // The Kotlin lambdas are wrapped in IntCallback and VoidAction. The dismiss callback is
        // set before show, so an early dismissal still reaches onDismissed.
        val dialog = MultiItemChooserDialog(IntCallback { onOptionSelected(it) })
        dialog.arguments = bundle
        dialog.dismissCallback = VoidAction { onDismissed() }
        dialog.show(activity.supportFragmentManager, "ProfilePicOptionChooser")
    }

    private fun dismissNotificationCentre() {
        // The safe calls and the `as?` cast make this do nothing if the fragment has no activity,
        // no fragment has the tag, or the tagged fragment is another type.
        val notificationsCentre = abstractFragment.activity?.supportFragmentManager?.findFragmentByTag("CyteRenBottomSheet")
        (notificationsCentre as? NotificationCentreBottomSheetFragment)?.dismiss()
    }

    private fun goToPremiumInterceptViaSheet() {
        val intent = Intent().apply {
            putExtra("came_from", NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
        }
        // Runs outside a coroutine and passes no exposePremiumVariants flag, unlike
        // goToPremiumInterceptWithVariants.
        abstractFragment.openPremiumIntercept(intent)
    }

    private fun goToBarcodeScanner() {
        abstractFragment.launchScreen(
            GlobalNavigatorKey.FoodSearch,
            Intent().also { intent ->
                intent.putExtra("others_is_barcode_first", true)
                intent.putExtra("page_view_origin", "me_page")
            }
        )
    }

    private fun goToFoodSearch() {
        abstractFragment.launchScreen(
            GlobalNavigatorKey.FoodSearch,
            Intent().also { intent ->
                intent.putExtra("page_view_origin", "me_page")
            }
        )
    }

    private fun goToSignIn() {
        // The sign-in screen comes from NavigationTarget rather than a NavigatorRegistry lookup.
        val pageParams = NavigationTarget.signInPage
        activity.launchNavigator(pageParams, Intent())
    }

    private fun goToContactUs() {
        val pageParams = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.ContactUs)
        activity.launchNavigator(pageParams, Intent())
    }

    private fun goToAddFood() {
        abstractFragment.goToJournalEntry(Intent())
    }

    private fun startCreateMealPlan() {
        abstractFragment.launch {
            // Premium users open their meal plans with no extras. Everyone else goes to the plain
            // subscription screen with the ME_FRAGMENT source.
            if (PremiumStatusManager.getInstance().isPremium()) {
                abstractFragment.goToMyMealPlans(Intent())
            } else {
                val intent = Intent().apply {
                    putExtra("came_from", NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
                }
                abstractFragment.goToSubscriptionPlain(intent)
            }
        }
    }

    private fun goToFoodEntry() {
        // Passes a null intent, as goToExerciseDiary does.
        abstractFragment.goToCustomiseMealHeadings(null)
    }

    private fun goToExerciseDiary() {
        abstractFragment.goToExerciseDiary(null)
    }

    private fun goToGoals() {
        abstractFragment.goToReports(
            Intent()
                .also { intent ->
                    intent.putExtra("should_load_goals", true)
                }
        )
    }

    private fun goToJournalEntry() {
        abstractFragment.goToJournalEntry(
            Intent().also { intent ->
                intent.putExtra("others_is_journal_entry", true)
                intent.putExtra("page_view_origin", "me_page")
            }
        )
    }

    private fun goToExerciseEntry() {
        val intent = Intent()
        abstractFragment.goToMyAchievements(intent)
    }

    private fun goToMyGoals() {
        val pageParams = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.MyGoals)
            // The MyGoals entry is resolved from NavigatorRegistry at call time and launched with
            // the "me_page" origin.
            activity.launchNavigator(pageParams, Intent().also { intent ->
                intent.putExtra("page_view_origin", "me_page")
            })
    }

    private fun goToProfessional() {
        val pageParams = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.Professional)
        activity.launchNavigator(pageParams, Intent())
    }

    private fun goToMyWeight() {
        abstractFragment.launch {
            (abstractFragment.getAvoHelper().saveData() as AvoEventTracker).trackPageViewMyWeight(
                origin = "me_page"
            )
            // The page view is tracked before the weight tracker opens with no extras.
            abstractFragment.goToWeightTracker(Intent())
        }
    }

    private fun goToRegisterSplash() {
        val pageParams = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewRegisterSplash)
        activity.launchNavigator(pageParams, Intent())
    }

    private fun goToFoodImageGallery() {
        val pageParams = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FoodImageGallery)
        // The gallery screen gets the same page_view_origin key used by the food search and goals
        // routes.
        activity.launchNavigator(pageParams, Intent().also { intent ->
            intent.putExtra("page_view_origin", "me_page")
        })
    }

    /** The photo picker, then the crop screen, for a new profile photo. */
    private fun goToCameraRoll() {
        abstractFragment.launchScreen(GlobalNavigatorKey.CameraRoll, Intent())
    }

    private fun goToHelp() {
        // The account management target comes from NavigationTarget and opens with an empty
        // intent.
        activity.launchNavigator(NavigationTarget.accountManagement(), Intent())
    }

    private fun goToCalorieTarget() {
        abstractFragment.goToCalorieTarget(
            Intent().also { intent ->
                intent.putExtra("calorie_target_origin", "me_page")
            }
        )
    }

    private fun goToFoodTab() {
        // The tab index travels under app_indexing_food_tab_index to the default screen.
        abstractFragment.goToDefaultScreen(
            Intent().apply {
                putExtra("app_indexing_food_tab_index", 1)
            }
        )
    }

    private fun goToRegisterSplashWithIntent(intent: Intent) {
        val pageParams = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewRegisterSplash)
        // The caller's intent is forwarded unchanged, whereas goToRegisterSplash opens the same
        // screen with an empty intent.
        activity.launchNavigator(pageParams, intent)
    }

    private fun goToRemindersCompose() {
        // The compose screen is opened through the activity with no extras.
        val pageParams = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.RemindersComposeFragment)
        activity.launchNavigator(pageParams, Intent())
    }

    private fun goSubscriptionProductsFragment() {
        abstractFragment.launch {
            // Intent.putExtra returns the same Intent, so `intent` is the newly built Intent with
            // came_from set.
            val intent = Intent().
            putExtra(
                    "came_from",
                    NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
            abstractFragment.goToPremiumOrLogin(
                intent)
        }
    }
}
