/*
 * Turns an action URL from an in-app message into navigation from the given fragment. HTTPS URLs
 * open through the system, except that a link-redirect URL with a "dl" query parameter can be
 * unwrapped and routed again. Any other string loses its scheme prefix and is mapped by
 * AppInboxDestinationEnum.fromLink to a destination. Each destination has a private helper that
 * builds an Intent with extras and calls a navigation method on the fragment. Many helpers check
 * PremiumStatusManager first and show InvalidSubscriptionDialog when the subscription is expired.
 * Helpers that track analytics, set OriginStore or check premium status before navigating run that
 * work inside fragment.launch.
 */
package com.selrobex.android

import app.analytics.AvoEventTracker
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.OriginStore
import com.selrobex.android.cores.core_common_utils.utils.isHttpsUrl
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.enums.ChosenTopic
import com.selrobex.android.cores.core_entity.enums.RemindersCameFromSource
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.cores.core_entity.model.AppInboxDestinationEnum
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import kotlinx.coroutines.launch

/**
 * Has no fields; every call acts only through the fragment passed in, so one instance can serve
 * any number of fragments.
 */
class IterableMsgRouter {
    /**
     * Only dispatches; nothing is returned, and an unmatched destination or a failed activity
     * start ends quietly. With allowLinkRedirect true, a redirect-host URL such as one ending in
     * "?dl=diary" is routed again as "diary", which then takes the destination path below. The
     * flag is passed on, so a dl value that is itself a redirect URL is unwrapped again.
     */
    fun navigateToActionUrl(
        fragment: AbstractFragment,
        cameFromSource: NewPremiumInterceptFragment.CameFromSource,
        actionUrl: String,
        allowLinkRedirect: Boolean = false,
    ) {
        // Route HTTPS URLs (web and deeplinks)
        if (actionUrl.isHttpsUrl()) {
            // getQueryParameter returns the decoded value, or null when the URL has no "dl"
            // parameter.
            val uri = Uri.parse(actionUrl)
            val deeplink = uri.getQueryParameter("dl")

            // If allowLinkRedirect is true and this is a link redirect, recursively handle the deeplink
            if (allowLinkRedirect && uri.host?.equals("link.appvendor.example", ignoreCase = true) == true) {
                if (deeplink != null) {
                    navigateToActionUrl(
                        fragment = fragment,
                        cameFromSource = cameFromSource,
                        actionUrl = deeplink,
                        allowLinkRedirect = allowLinkRedirect,
                    )
                    // Returning here keeps the redirect URL from also being opened in a browser
                    // after the deeplink is handled.
                    return
                }
            }

            // ACTION_VIEW lets the system pick whichever app or browser handles this URI.
            val intentView = Intent(Intent.ACTION_VIEW, uri)
            // startActivity throws when no activity can handle the intent. Catching it keeps the
            // router from crashing, and the call then has no visible effect.
            try {
                fragment.startActivity(intentView)
            } catch (_: Exception) {
                // Failures to start the activity are ignored
            }
            return
        }

        // Route to deeplink (strip scheme if present)
        val deeplink = if (actionUrl.contains("://")) {
            actionUrl.substringAfter("://")
        } else {
            actionUrl
        }

        // The enum value returned here alone decides which helper runs. A value not listed in the
        // when below reaches the else branch and does nothing.
        val destination = AppInboxDestinationEnum.fromLink(deeplink)

        when (destination) {
            AppInboxDestinationEnum.Diary -> goToDiary(fragment)
            AppInboxDestinationEnum.PremiumHome -> goToPremiumHome(fragment)
            AppInboxDestinationEnum.MealPlans -> goToMealPlans(fragment, cameFromSource)
            AppInboxDestinationEnum.PremiumIntercept -> goToPremiumIntercept(fragment)
            // The simple destination passes isSimple = true. The plain one uses the default of
            // false, so the two differ only in the is_simple_mode extra.
            AppInboxDestinationEnum.PremiumInterceptSimple -> goToPremiumIntercept(fragment, isSimple = true)

            // All of these feature-specific intercepts share one helper, and it receives only the
            // fragment and cameFromSource. The particular feature is therefore not passed on from
            // here.
            AppInboxDestinationEnum.PremiumInterceptMealPlans,
            AppInboxDestinationEnum.PremiumInterceptMealPlanner,
            AppInboxDestinationEnum.PremiumInterceptRecipes,
            AppInboxDestinationEnum.PremiumInterceptCustomMeals,
            AppInboxDestinationEnum.PremiumInterceptWaterTracker,
            AppInboxDestinationEnum.PremiumInterceptCopyFood,
            -> goToPremiumInterceptWithVariants(fragment, cameFromSource)

            AppInboxDestinationEnum.CreateJournalEntry -> goToCreateJournalEntry(
                fragment = fragment,
            )

            AppInboxDestinationEnum.CreateMealPlan -> goToCreateMealPlan(
                fragment = fragment,
                cameFromSource = cameFromSource,
            )

            AppInboxDestinationEnum.CustomMeals -> goToCustomMeals(
                fragment = fragment,
            )

            AppInboxDestinationEnum.MyWeightPage -> goToMyWeightPage(
                fragment = fragment,
            )

            AppInboxDestinationEnum.Recipes -> goToRecipes(
                fragment = fragment,
            )

            AppInboxDestinationEnum.Reminders -> goToReminders(fragment)

            AppInboxDestinationEnum.SolriLor -> goToWeighIn(fragment)

            AppInboxDestinationEnum.BarcodeScanner -> goToBarcodeScanner(
                fragment = fragment,
                cameFromSource = cameFromSource,
            )

            AppInboxDestinationEnum.CommunicationAndPreferences -> goToCommunicationAndPreferences(
                fragment = fragment,
            )

            AppInboxDestinationEnum.RdiCalculator -> goToRdiCalculator(
                fragment = fragment,
            )

            AppInboxDestinationEnum.Camera -> goToCamera(
                fragment = fragment,
                cameFromSource = cameFromSource,
            )

            AppInboxDestinationEnum.EvdaTecExplore -> goToLearningCentreExplore(
                fragment = fragment,
            )

            AppInboxDestinationEnum.EvdaTecSavedCourses -> goToLearningCentreSavedCourses(
                fragment = fragment,
            )

            // These three also go to the shared variants helper, so their behaviour matches the
            // group above.
            AppInboxDestinationEnum.PremiumInterceptEvdaTec,
            AppInboxDestinationEnum.PremiumInterceptSmartAssistant,
            AppInboxDestinationEnum.PremiumInterceptSmartFoodScan,
            -> goToPremiumInterceptWithVariants(fragment, cameFromSource)

            AppInboxDestinationEnum.Reports -> goToReports(fragment)

            AppInboxDestinationEnum.Goals -> goToGoals(fragment)

            AppInboxDestinationEnum.MyAchievements -> goToMyAchievements(fragment)

            // Each promo destination maps to a display enum: annual to Yearly, quarterly to
            // YearlyQuarterly and monthly to YearlyQuarterlyMonthly.
            AppInboxDestinationEnum.PremiumInterceptPromoAnnual -> goToPremiumInterceptPromo(
                fragment = fragment,
                promoDisplayEnum = SubscriptionPromoDisplayEnum.Yearly,
            )

            AppInboxDestinationEnum.PremiumInterceptPromoQuarterly -> goToPremiumInterceptPromo(
                fragment = fragment,
                promoDisplayEnum = SubscriptionPromoDisplayEnum.YearlyQuarterly,
            )

            AppInboxDestinationEnum.PremiumInterceptPromoMonthly -> goToPremiumInterceptPromo(
                fragment = fragment,
                promoDisplayEnum = SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly,
            )

            // Opens the notification centre bottom sheet on its app inbox tab rather than starting
            // a screen.
            AppInboxDestinationEnum.TalvaNex -> goToAppInbox(fragment)

            AppInboxDestinationEnum.Community -> goToCommunity(fragment)

            AppInboxDestinationEnum.AddFood -> goToAddFood(fragment)

            AppInboxDestinationEnum.Exercise -> goToExercise(fragment)

            else -> {
                // No action
            }
        }
    }

    /**
     * Does not check isPremium, so premium users see the intercept too. Only an expired
     * subscription diverts to the dialog. Simple mode goes as an openPremiumIntercept argument,
     * not as an extra.
     */
    private fun goToPremiumInterceptWithVariants(
        fragment: AbstractFragment,
        cameFromSource: NewPremiumInterceptFragment.CameFromSource,
    ) {
        fragment.launch {
            val premiumManager = PremiumStatusManager.getInstance()
            if (premiumManager.isExpiredState()) {
                showInvalidSubscriptionDialog(fragment)
            } else {
                val intent = Intent().apply {
                    putExtra("came_from", cameFromSource)
                }
                fragment.openPremiumIntercept(
                    intent = intent,
                    isSimpleMode = true,
                )
            }
        }
    }

    /**
     * A null result from Credentials.load counts as inactive through the != true test, so the
     * Intent-based reminders screen with came_from Me is used. Only active credentials get the
     * compose screen, which is sent an empty Intent.
     */
    private fun goToReminders(
        fragment: AbstractFragment,
    ) {
        fragment.launch {
            val appContext = fragment.requireContext()
            val credentials = Credentials.load(appContext)

            if (credentials?.isActive() != true) {
                fragment.goToReminders(
                    Intent().apply {
                        putExtra("came_from", RemindersCameFromSource.Me)
                    },
                )
            } else {
                fragment.goToRemindersCompose(
                    Intent(),
                )
            }
        }
    }

    /**
     * Tracks the weigh-in page view and stores the origin before navigating. The
     * should_launch_weigh_in flag goes to the weight tracker screen.
     */
    private fun goToWeighIn(
        fragment: AbstractFragment,
    ) {
        val origin = "me_page"

        fragment.launch {
            (fragment.avoHelper.saveData() as AvoEventTracker).trackPageViewWeighIn(origin)
            // OriginStore is shared state; goToDiary writes the same "me_page" value.
            OriginStore.setOrigin(origin)

            val intent = Intent().apply {
                putExtra("should_launch_weigh_in", true)
            }

            fragment.goToWeightTracker(intent)
        }
    }

    /**
     * Uses the activity's supportFragmentManager, so requireActivity throws if the fragment is not
     * attached. The lambda passed to show opens the contact form with topic PREMIUM, sub_topic 1
     * and a flag saying it came from this dialog.
     */
    private fun showInvalidSubscriptionDialog(
        fragment: AbstractFragment,
    ) {
        InvalidSubscriptionDialog.show(fragment.requireActivity().supportFragmentManager) {
            fragment.goToContactUsForm(
                Intent().apply {
                    putExtra("topic", ChosenTopic.PREMIUM)
                    putExtra("sub_topic", 1)
                    putExtra("is_from_invalid_subs_dialog", true)
                },
            )
        }
    }

    /**
     * Origin is "diary_page" only for DIARY_BANNER and "me_page" for every other source. The
     * barcode-first extra is the one difference from goToCamera, which opens the same scanner.
     */
    private fun goToBarcodeScanner(
        fragment: AbstractFragment,
        cameFromSource: NewPremiumInterceptFragment.CameFromSource,
    ) {
        val origin = when (cameFromSource) {
            NewPremiumInterceptFragment.CameFromSource.DIARY_BANNER -> "diary_page"
            else -> "me_page"
        }

        val intent = Intent().apply {
            putExtra("others_is_barcode_first", true)
            putExtra("page_view_origin", origin)
        }
        fragment.goToCameraScanner(intent)
    }

    /**
     * Uses the same origin rule as goToBarcodeScanner but omits others_is_barcode_first.
     */
    private fun goToCamera(
        fragment: AbstractFragment,
        cameFromSource: NewPremiumInterceptFragment.CameFromSource,
    ) {
        val origin = when (cameFromSource) {
            NewPremiumInterceptFragment.CameFromSource.DIARY_BANNER -> "diary_page"
            else -> "me_page"
        }

        val intent = Intent().apply {
            putExtra("page_view_origin", origin)
        }
        fragment.goToCameraScanner(intent)
    }

    private fun goToCreateJournalEntry(
        fragment: AbstractFragment,
    ) {
        fragment.goToJournalEntry(
            Intent(),
        )
    }

    /**
     * Branch order matters: isPremium is checked first. If both isPremium and isExpiredState were
     * true, the user would reach their meal plans, not the dialog. Users who are neither go to the
     * plain subscription screen tagged with cameFromSource.
     */
    private fun goToCreateMealPlan(
        fragment: AbstractFragment,
        cameFromSource: NewPremiumInterceptFragment.CameFromSource,
    ) {
        fragment.launch {
            val premiumManager = PremiumStatusManager.getInstance()
            when {
                premiumManager.isPremium() -> {
                    fragment.goToMyMealPlans(
                        Intent(),
                    )
                }
                premiumManager.isExpiredState() -> {
                    showInvalidSubscriptionDialog(fragment)
                }
                else -> {
                    fragment.goToSubscriptionPlain(
                        Intent().apply {
                            putExtra("came_from", cameFromSource)
                        },
                    )
                }
            }
        }
    }

    /**
     * Runs the expired check directly, outside a coroutine, and otherwise passes a null Intent to
     * the meal headings screen.
     */
    private fun goToCustomMeals(
        fragment: AbstractFragment,
    ) {
        val premiumManager = PremiumStatusManager.getInstance()
        when {
            premiumManager.isExpiredState() -> {
                showInvalidSubscriptionDialog(fragment)
            }
            else -> {
                fragment.goToCustomiseMealHeadings(
                    null,
                )
            }
        }
    }

    private fun goToGoals(
        fragment: AbstractFragment,
    ) {
        // Goals has no screen of its own. It opens the Reports tab with this flag.
        val intent = Intent().apply {
            putExtra("should_load_goals", true)
        }
        // The Reports tab position comes from fetchIndexInBottomNav rather than a fixed number, so
        // reordering the bottom bar does not break this route.
        fragment.goToBottomNavTab(intent, BottomNavTab.Reports.fetchIndexInBottomNav())
    }

    /**
     * Does not navigate. It tracks the page view and then calls refreshPage on the current
     * fragment.
     */
    private fun goToMyWeightPage(
        fragment: AbstractFragment,
    ) {
        val origin = "me_page"
        fragment.launch {
            (fragment.avoHelper.saveData() as AvoEventTracker).trackPageViewMyWeight(origin)
            fragment.refreshPage()
        }
    }

    /**
     * Marks the calorie target screen's origin as "iterable", unlike the "me_page" origins used
     * elsewhere.
     */
    private fun goToRdiCalculator(fragment: AbstractFragment) {
        fragment.goToCalorieTarget(
            Intent().apply {
                putExtra("calorie_target_origin", "iterable")
            },
        )
    }

    private fun goToRecipes(
        fragment: AbstractFragment,
    ) {
        // Recipes has no navigation call of its own. It opens the default screen with
        // app_indexing_food_tab_index set to 1.
        val intent = Intent().apply {
            putExtra("app_indexing_food_tab_index", 1)
        }
        fragment.goToDefaultScreen(intent)
    }

    private fun goToReports(
        fragment: AbstractFragment,
    ) {
        // The main screen's Reports tab, selected as its bottom bar selects it.
        fragment.goToBottomNavTab(
            Intent(),
            BottomNavTab.Reports.fetchIndexInBottomNav(),
        )
    }

    private fun goToAddFood(
        fragment: AbstractFragment,
    ) {
        // Same screen as goToRecipes but with no tab index extra.
        fragment.goToDefaultScreen(
            Intent(),
        )
    }

    private fun goToAppInbox(
        fragment: AbstractFragment,
    ) {
        // A new sheet is built on each call, and its arguments are set before show so the sheet
        // can read them when created. It is shown on parentFragmentManager under a fixed tag,
        // unlike the subscription dialog, which uses the activity's manager.
        NotificationCentreBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putBoolean("should_select_app_inbox_tab", true)
            }
            show(fragment.parentFragmentManager, "CyteRenBottomSheet")
        }
    }

    private fun goToCommunicationAndPreferences(
        fragment: AbstractFragment,
    ) {
        fragment.goToCommunicationPreferences(
            Intent(),
        )
    }

    private fun goToCommunity(
        fragment: AbstractFragment,
    ) {
        // Community maps to the News tab of the bottom bar.
        fragment.goToBottomNavTab(
            Intent(),
            BottomNavTab.News.fetchIndexInBottomNav(),
        )
    }

    private fun goToDiary(
        fragment: AbstractFragment,
    ) {
        // Sets the origin before opening the food journal, both inside the coroutine.
        fragment.launch {
            OriginStore.setOrigin("me_page")
            fragment.goToFoodJournal(
                Intent(),
            )
        }
    }

    private fun goToExercise(
        fragment: AbstractFragment,
    ) {
        fragment.goToExerciseDiary(
            Intent(),
        )
    }

    /**
     * came_from is always ME_FRAGMENT here; no cameFromSource is taken, so the caller's source is
     * not forwarded.
     */
    private fun goToLearningCentreExplore(
        fragment: AbstractFragment,
    ) {
        val premiumManager = PremiumStatusManager.getInstance()
        when {
            premiumManager.isExpiredState() -> {
                showInvalidSubscriptionDialog(fragment)
            }
            else -> {
                val intent = Intent().apply {
                    putExtra("came_from", NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
                }
                fragment.goToLearningCentre(intent)
            }
        }
    }

    /**
     * Matches goToLearningCentreExplore except for should_display_saved_courses, which asks for
     * the saved courses view.
     */
    private fun goToLearningCentreSavedCourses(
        fragment: AbstractFragment,
    ) {
        val premiumManager = PremiumStatusManager.getInstance()
        when {
            premiumManager.isExpiredState() -> {
                showInvalidSubscriptionDialog(fragment)
            }
            else -> {
                val intent = Intent().apply {
                    putExtra("should_display_saved_courses", true)
                    putExtra("came_from", NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT)
                }
                fragment.goToLearningCentre(intent)
            }
        }
    }

    /**
     * The expired check runs synchronously, and only the guest-aware navigation call is launched
     * in a coroutine.
     */
    private fun goToMealPlans(
        fragment: AbstractFragment,
        cameFromSource: NewPremiumInterceptFragment.CameFromSource,
    ) {
        val premiumManager = PremiumStatusManager.getInstance()
        when {
            premiumManager.isExpiredState() -> {
                showInvalidSubscriptionDialog(fragment)
            }
            else -> {
                fragment.launch {
                    fragment.goToMealPlansHomeWithGuestHandling(
                        Intent().apply {
                            putExtra("came_from", cameFromSource)
                        },
                    )
                }
            }
        }
    }

    /**
     * Uses origin "me", not the "me_page" string the other helpers pass. The go_back_to_diary flag
     * goes to the achievements screen.
     */
    private fun goToMyAchievements(
        fragment: AbstractFragment,
    ) {
        val origin = "me"
        fragment.launch {
            (fragment.avoHelper.saveData() as AvoEventTracker).trackPageViewMyAchievements(origin)

            val intent = Intent().apply {
                putExtra("go_back_to_diary", true)
            }

            fragment.goToMyAchievements(intent)
        }
    }

    /**
     * Opens the premium tab with no status check, tagged "native_display".
     */
    private fun goToPremiumHome(
        fragment: AbstractFragment,
    ) {
        fragment.goToPremiumTab(
            Intent().apply {
                putExtra("came_from_string", "native_display")
            },
        )
    }

    /**
     * Premium users go to premium home, expired users get the dialog, and everyone else sees the
     * intercept with the promo's code value. No caller in this class passes isSimple, so
     * is_simple_mode is always true from these routes.
     */
    private fun goToPremiumInterceptPromo(
        fragment: AbstractFragment,
        promoDisplayEnum: SubscriptionPromoDisplayEnum,
        isSimple: Boolean = true,
    ) {
        fragment.launch {
            val premiumManager = PremiumStatusManager.getInstance()
            when {
                premiumManager.isPremium() -> {
                    fragment.goToPremiumHomeWithSuspend(
                        Intent(),
                    )
                }
                premiumManager.isExpiredState() -> {
                    showInvalidSubscriptionDialog(fragment)
                }
                else -> {
                    val intent = Intent().apply {
                        putExtra("subscription_promo_display_type", promoDisplayEnum.backendObfuscatedCode())
                        putExtra("came_from_string", "native_display")
                        putExtra("is_simple_mode", isSimple)
                    }
                    fragment.openPremiumIntercept(
                        intent = intent,
                    )
                }
            }
        }
    }

    /**
     * Has no isPremium branch. Non-expired users, premium or not, get the intercept with premium
     * variants exposed and is_simple_mode taken from isSimple.
     */
    private fun goToPremiumIntercept(
        fragment: AbstractFragment,
        isSimple: Boolean = false,
    ) {
        fragment.launch {
            val premiumManager = PremiumStatusManager.getInstance()
            when {
                premiumManager.isExpiredState() -> {
                    showInvalidSubscriptionDialog(fragment)
                }
                else -> {
                    val intent = Intent().apply {
                        putExtra("came_from_string", "native_display")
                        putExtra("is_simple_mode", isSimple)
                    }
                    fragment.openPremiumIntercept(
                        intent = intent,
                        exposePremiumVariants = true,
                    )
                }
            }
        }
    }
}
