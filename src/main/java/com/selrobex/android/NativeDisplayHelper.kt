/*
 * Routes an app inbox action string to a screen. openAppInboxDestination is the only public
 * method: it opens a valid web URL in an external viewer, and otherwise maps the string through
 * AppInboxDestinationEnum.fromUrl to one private helper. Each helper builds an Intent with the
 * extras its target reads and passes it to a start or open method on the given AbstractFragment.
 * Premium-gated helpers read SubscriptionStatusHolder.current() when called, and an invalid
 * subscription shows InvalidSubscriptionDialog, whose action leads to the premium screen. Helpers
 * that first do suspend work, such as loading the user profile, run inside fragment.launch, so
 * their navigation waits for that work.
 */
package com.selrobex.android

import android.content.Intent
import android.net.Uri
import com.selrobex.android.cores.core_common_utils.abstract_entity.SubscriptionStatusHolder
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker
import com.selrobex.android.cores.core_common_utils.utils.ScreenTracker
import com.selrobex.android.cores.core_common_utils.utils.isValidUrl
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.enums.ChosenTopic
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.cores.core_entity.model.AppInboxDestinationEnum
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.fragments.RemindersFragment
import kotlinx.coroutines.launch

object NativeDisplayHelper {
    /**
     * Destination names for native displays, starting with None. The dispatch in
     * openAppInboxDestination switches on AppInboxDestinationEnum, so adding a value here alone
     * changes no routing.
     */
    enum class NativeDisplayDestinationEnum {
        None,
        Diary,
        PremiumHome,
        MealPlans,
        PremiumIntercept,
        PremiumInterceptMealPlans,
        PremiumInterceptMealPlanner,
        PremiumInterceptRecipes,
        PremiumInterceptCustomMeals,
        PremiumInterceptWaterTracker,
        PremiumInterceptCopyFood,
        Reminders,
        SolriLor,
        CommunicationAndPreferences,
        EvdaTecExplore,
        EvdaTecSavedCourses,
        Reports,
        Goals,
        CreateJournalEntry,
        CreateMealPlan,
        CustomMeals,
        MyWeightPage,
        Recipes,
        BarcodeScanner,
        RdiCalculator,
        Camera,
        PremiumInterceptEvdaTec,
        PremiumInterceptSmartAssistant,
        PremiumInterceptSmartFoodScan,
        MyAchievements,
        PremiumInterceptPromoAnnual,
        PremiumInterceptPromoQuarterly,
        PremiumInterceptPromoMonthly;

        companion object
    }

    /**
     * Shows the dialog on the fragment's activity and passes a callback that opens the premium
     * screen. requireActivity throws when the fragment is not attached to an activity.
     */
    private fun showInvalidSubscriptionDialog(fragment: AbstractFragment) {
        InvalidSubscriptionDialog.show(fragment.requireActivity()) {
            goToPremiumFromInvalidSubscriptionDialog(fragment)
        }
    }

    private fun goToPremiumFromInvalidSubscriptionDialog(fragment: AbstractFragment) {
        // Unlike the other premium entries in this object, this one sends topic PREMIUM, sub_topic
        // 1 and is_from_invalid_subs_dialog instead of a came_from_string.
        fragment.startPremiumActivity(
            Intent()
                .putExtra("topic", ChosenTopic.PREMIUM)
                .putExtra("sub_topic", 1)
                .putExtra("is_from_invalid_subs_dialog", true)
        )
    }

    private fun goToBarcodeScanner(fragment: AbstractFragment) {
        val intent = Intent().apply {
            // Both the barcode scanner and goToCamera go through startCameraActivity with origin
            // me_page. Only this flag tells the barcode entry apart.
            putExtra("others_is_barcode_first", true)
            putExtra(
                "page_view_origin",
                "me_page"
            )
        }
        fragment.startCameraActivity(intent)
    }

    private fun goToCamera(fragment: AbstractFragment) {
        val intent = Intent().apply {
            putExtra(
                "page_view_origin",
                "me_page"
            )
        }
        fragment.startCameraActivity(intent)
    }

    private fun goToCreateJournalEntry(fragment: AbstractFragment) {
        fragment.startCreateJournalEntry(Intent())
    }

    private fun goCreateMealPlan(fragment: AbstractFragment) {
        // Checks run in order: premium opens the meal plan creator, an invalid subscription shows
        // the dialog, and any other status goes to the meal-plan premium intercept. Because
        // premium is tested first, a status that reports both premium and invalid still opens the
        // creator.
        fragment.launch {
            if (SubscriptionStatusHolder.current().isPremium()) {
                fragment.startCreateMealPlan(Intent())
            } else if (SubscriptionStatusHolder.current().isSubscriptionInvalid()) {
                showInvalidSubscriptionDialog(fragment)
            } else {
                fragment.startPremiumInterceptForMealPlan(
                    Intent().apply {
                        putExtra(
                            "came_from",
                            NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT
                        )
                    }
                )
            }
        }
    }

    private fun goToCustomMeals(fragment: AbstractFragment) {
        // Only an invalid subscription is stopped here. Premium and non-premium users both reach
        // openCustomMeals, which is given null instead of an Intent.
        if (SubscriptionStatusHolder.current().isSubscriptionInvalid()) {
            showInvalidSubscriptionDialog(fragment)
            return
        }
        fragment.openCustomMeals(null)
    }

    private fun goToGoals(fragment: AbstractFragment) {
        val intent = Intent().apply {
            // This flag is what separates a Goals entry from goToReports, which opens the same
            // goals screen with an empty Intent.
            putExtra("should_load_goals", true)
        }
        fragment.startGoalsScreen(intent)
    }

    private fun goMyWeight(fragment: AbstractFragment) {
        fragment.launch {
            // Records me_page as the profile's origin. finishAndRefresh runs only after
            // getUserProfile has returned, because both steps run in order inside one coroutine.
            fragment.profileProvider.getUserProfile().apply {
                updateOrigin(
                    "me_page"
                )
            }
            fragment.finishAndRefresh()
        }
    }

    private fun goMyWeightPage(fragment: AbstractFragment) {
        fragment.launch {
            // Same steps as goMyWeight. This is the helper that the MyWeightPage destination
            // dispatches to.
            fragment.profileProvider.getUserProfile().apply {
                updateOrigin(
                    "me_page"
                )
            }
            fragment.finishAndRefresh()
        }
    }

    private fun goToRdiCalculator(fragment: AbstractFragment) {
        fragment.startRdiCalculator(Intent())
    }

    private fun goToRecipes(fragment: AbstractFragment) {
        val intent = Intent().apply {
            // Sends tab index 1 under app_indexing_food_tab_index. Which tab that index means is
            // up to the screen that startRecipes opens.
            putExtra("app_indexing_food_tab_index", 1)
        }
        fragment.startRecipes(intent)
    }

    private fun goToReports(fragment: AbstractFragment) {
        fragment.startGoalsScreen(Intent())
    }

    private fun goToCommunicationAndPreferences(fragment: AbstractFragment) {
        fragment.startCommunication(Intent())
    }

    private fun goToDiary(fragment: AbstractFragment) {
        // The me_page view is tracked before the diary starts, inside the coroutine, so the
        // tracking call comes first.
        fragment.launch {
            AnalyticsTracker.trackPage(
                "me_page",
            )
            fragment.startDiary(Intent())
        }
    }

    private fun goToLearningCentreExplore(fragment: AbstractFragment) {
        // Only an invalid subscription is stopped. No premium check is made, so both premium and
        // non-premium users get the premium intercept page, marked as coming from ME_FRAGMENT.
        if (SubscriptionStatusHolder.current().isSubscriptionInvalid()) {
            showInvalidSubscriptionDialog(fragment)
            return
        }

        fragment.startPremiumInterceptPage(
            Intent().apply {
                putExtra(
                    "came_from",
                    NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT
                )
            }
        )
    }

    private fun goToLearningCentreSavedCourses(fragment: AbstractFragment) {
        if (SubscriptionStatusHolder.current().isSubscriptionInvalid()) {
            showInvalidSubscriptionDialog(fragment)
            return
        }

        fragment.startPremiumInterceptPage(
            Intent().apply {
                // should_display_saved_courses is the only extra that separates this entry from
                // goToLearningCentreExplore.
                putExtra(
                    "should_display_saved_courses",
                    true
                )
                putExtra(
                    "came_from",
                    NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT
                )
            }
        )
    }

    private fun goToMealPlans(fragment: AbstractFragment) {
        // The invalid-subscription check runs synchronously, before any coroutine starts. Only the
        // startMealPlans call is deferred into fragment.launch.
        if (SubscriptionStatusHolder.current().isSubscriptionInvalid()) {
            showInvalidSubscriptionDialog(fragment)
            return
        }

        fragment.launch {
            fragment.startMealPlans(
                Intent().apply {
                    putExtra(
                        "came_from",
                        NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT
                    )
                }
            )
        }
    }

    private fun goToMyAchievements(fragment: AbstractFragment) {
        fragment.launch {
            // Sets the profile's tab to me before returning to the diary with go_back_to_diary.
            // The tab update finishes before the Intent is sent.
            fragment.profileProvider.getUserProfile().apply {
                updateTab("me")
            }

            val intent = Intent().apply {
                putExtra("go_back_to_diary", true)
            }
            fragment.returnToDiary(intent)
        }
    }

    private fun goToPremiumHome(fragment: AbstractFragment) {
        // Runs no subscription check. Every caller reaches the premium home, tagged with
        // came_from_string native_display.
        fragment.startPremiumHome(
            Intent().apply { putExtra("came_from_string", "native_display") }
        )
    }

    /**
     * Promo overload, chosen when a SubscriptionPromoDisplayEnum is passed. isSimple defaults to
     * true here but to false in the other overload. A premium user is sent to startPremiumPromo
     * and the intercept is never reached. For example, a non-premium, valid user with Yearly gets
     * the intercept flow with that promo's code and is_simple_mode true.
     */
    private fun goToPremiumIntercept(
        fragment: AbstractFragment,
        promoDisplayEnum: SubscriptionPromoDisplayEnum,
        isSimple: Boolean = true
    ) {
        fragment.launch {
            if (SubscriptionStatusHolder.current().isPremium()) {
                fragment.startPremiumPromo(Intent())
                return@launch
            }

            if (SubscriptionStatusHolder.current().isSubscriptionInvalid()) {
                showInvalidSubscriptionDialog(fragment)
                return@launch
            }

            fragment.startPremiumInterceptFlow(
                Intent().apply {
                    putExtra(
                        "subscription_promo_display_type",
                        promoDisplayEnum.backendObfuscatedCode()
                    )
                    putExtra("came_from_string", "native_display")
                    putExtra("is_simple_mode", isSimple)
                }
            )
        }
    }

    /**
     * Overload without a promo, chosen for calls that pass only the fragment or a named isSimple.
     * It has no premium branch, so premium users also enter the intercept flow, and
     * shouldForceClassic is set to true.
     */
    private fun goToPremiumIntercept(fragment: AbstractFragment, isSimple: Boolean = false) {
        fragment.launch {
            if (SubscriptionStatusHolder.current().isSubscriptionInvalid()) {
                showInvalidSubscriptionDialog(fragment)
                return@launch
            }
            fragment.startPremiumInterceptFlow(
                Intent()
                    .putExtra("came_from_string", "native_display")
                    .putExtra("is_simple_mode", isSimple),
                shouldForceClassic = true
            )
        }
    }

    /**
     * Forces the meal planner variant of the intercept flow. The caller's source is sent as
     * came_from, and no is_simple_mode extra is sent.
     */
    private fun goToPremiumInterceptWithVariants(
        fragment: AbstractFragment,
        source: NewPremiumInterceptFragment.CameFromSource
    ) {
        fragment.launch {
            if (SubscriptionStatusHolder.current().isSubscriptionInvalid()) {
                showInvalidSubscriptionDialog(fragment)
                return@launch
            }

            fragment.startPremiumInterceptFlow(
                Intent().apply {
                    putExtra("came_from", source)
                },
                shouldForceMealPlanner = true
            )
        }
    }

    private fun goToReminders(fragment: AbstractFragment) {
        fragment.launch {
            // The credentials are read inside the coroutine from the fragment's context, so
            // requireContext needs the fragment to still be attached when the coroutine runs.
            val credentials = Credentials.getCurrentCredentials(
                fragment.requireContext()
            )
            // The expression is true when credentials is null or isLoggedOut() returns true. Null
            // credentials therefore open Reminders with came_from Me, the same as a logged-out
            // user. Only logged-in credentials reach the reminders setup.
            if (credentials?.isLoggedOut() != false) {
                fragment.openReminders(
                    Intent().apply {
                        putExtra(
                            "came_from",
                            RemindersFragment.CameFromSource.Me
                        )
                    }
                )
            } else {
                fragment.openRemindersSetup(Intent())
            }
        }
    }

    private fun goToWeighIn(fragment: AbstractFragment) {
        fragment.launch {
            // The weigh-in origin is saved and the me_page screen is tracked before openWeighIn is
            // called, all in one coroutine, so they happen in that order.
            fragment.profileProvider.getUserProfile().apply {
                updateWeighInOrigin("me_page")
            }

            ScreenTracker.trackScreen(
                "me_page",
            )

            fragment.openWeighIn(
                Intent().apply {
                    putExtra("should_launch_weigh_in", true)
                }
            )
        }
    }

    /**
     * Opens the app inbox destination given by the action URL.
     * A valid web URL is opened in an external viewer.
     * @param cameFromSource The source passed on to the premium intercept screens.
     * @param actionUrl The web URL or app inbox destination to open.
     */
    fun openAppInboxDestination(
        fragment: AbstractFragment,
        cameFromSource: NewPremiumInterceptFragment.CameFromSource,
        actionUrl: String
    ) {
        // The web URL test comes first. A string that is a valid URL never reaches
        // AppInboxDestinationEnum.fromUrl, even if it also names an inbox destination.
        if (isValidUrl(actionUrl)) {
            val extraUrlValue = actionUrl
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(extraUrlValue))
            // Any exception from startExternalActivity, for example when no app can view the URI,
            // is caught and dropped. The call then returns without opening anything.
            try {
                fragment.startExternalActivity(intent)
            } catch (_: Exception) {
            }
        } else {
            // Destinations not listed below, including whatever fromUrl returns for a string it
            // cannot map, fall into the empty else branch and do nothing.
            when (AppInboxDestinationEnum.fromUrl(actionUrl)) {
                AppInboxDestinationEnum.Diary -> goToDiary(fragment)
                AppInboxDestinationEnum.PremiumHome -> goToPremiumHome(fragment)
                AppInboxDestinationEnum.MealPlans -> goToMealPlans(fragment)
                // The named isSimple argument resolves to the promo-free overload, because the
                // other overload needs a promoDisplayEnum. Plain PremiumIntercept on the next
                // branch uses the same overload with isSimple false.
                AppInboxDestinationEnum.PremiumInterceptSimple -> goToPremiumIntercept(
                    fragment,
                    isSimple = true
                )

                AppInboxDestinationEnum.PremiumIntercept -> goToPremiumIntercept(fragment)
                // All nine variants share one helper. Which variant matched is not passed on; only
                // cameFromSource reaches the intercept flow.
                AppInboxDestinationEnum.PremiumInterceptMealPlans,
                AppInboxDestinationEnum.PremiumInterceptMealPlanner,
                AppInboxDestinationEnum.PremiumInterceptRecipes,
                AppInboxDestinationEnum.PremiumInterceptCustomMeals,
                AppInboxDestinationEnum.PremiumInterceptWaterTracker,
                AppInboxDestinationEnum.PremiumInterceptCopyFood,
                AppInboxDestinationEnum.PremiumInterceptEvdaTec,
                AppInboxDestinationEnum.PremiumInterceptSmartAssistant,
                AppInboxDestinationEnum.PremiumInterceptSmartFoodScan -> goToPremiumInterceptWithVariants(
                    fragment,
                    cameFromSource
                )

                AppInboxDestinationEnum.Reminders -> goToReminders(fragment)
                // SolriLor leads to the weigh-in flow, which saves the origin and tracks the
                // screen before opening it.
                AppInboxDestinationEnum.SolriLor -> goToWeighIn(fragment)

                AppInboxDestinationEnum.CommunicationAndPreferences -> goToCommunicationAndPreferences(
                    fragment
                )

                AppInboxDestinationEnum.EvdaTecExplore -> goToLearningCentreExplore(fragment)
                AppInboxDestinationEnum.EvdaTecSavedCourses -> goToLearningCentreSavedCourses(
                    fragment
                )

                AppInboxDestinationEnum.Reports -> goToReports(fragment)
                AppInboxDestinationEnum.Goals -> goToGoals(fragment)
                AppInboxDestinationEnum.CreateJournalEntry -> goToCreateJournalEntry(fragment)
                AppInboxDestinationEnum.CreateMealPlan -> goCreateMealPlan(fragment)
                AppInboxDestinationEnum.CustomMeals -> goToCustomMeals(fragment)

                AppInboxDestinationEnum.MyWeightPage -> goMyWeightPage(fragment)
                AppInboxDestinationEnum.Recipes -> goToRecipes(fragment)
                AppInboxDestinationEnum.BarcodeScanner -> goToBarcodeScanner(fragment)
                AppInboxDestinationEnum.RdiCalculator -> goToRdiCalculator(fragment)
                AppInboxDestinationEnum.Camera -> goToCamera(fragment)
                AppInboxDestinationEnum.MyAchievements -> goToMyAchievements(fragment)

                // Annual maps to Yearly, Quarterly to YearlyQuarterly and Monthly to
                // YearlyQuarterlyMonthly. All three use the promo overload, so premium users see
                // the premium promo instead of the intercept.
                AppInboxDestinationEnum.PremiumInterceptPromoAnnual -> {
                    goToPremiumIntercept(fragment, SubscriptionPromoDisplayEnum.Yearly)
                }

                AppInboxDestinationEnum.PremiumInterceptPromoQuarterly -> {
                    goToPremiumIntercept(fragment, SubscriptionPromoDisplayEnum.YearlyQuarterly)
                }

                AppInboxDestinationEnum.PremiumInterceptPromoMonthly -> {
                    goToPremiumIntercept(fragment, SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly)
                }

                else -> {}
            }
        }
    }

}
