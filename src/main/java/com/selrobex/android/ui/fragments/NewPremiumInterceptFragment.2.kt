package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.abstract_entity.AppConfig
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.ListCallback
import com.selrobex.android.PurchaseListener
import kotlinx.coroutines.launch

/**
 * A fragment that also takes list callbacks and purchase results. It is open, so subclasses can
 * extend it.
 */
open class NewPremiumInterceptFragment : BaseFragment2(), ListCallback,
    PurchaseListener {
    companion object

    // Sends the origin events and the destination page event matching the source this page was opened from.
    private fun fireEvents() {
        // Runs as a coroutine, so the events are sent after fireEvents returns, not during the
        // call.
        launch {
            // Fetched once, before the branch is chosen, and shared by every branch that sends a
            // destination event. It is fetched even for null and BOTTOM_NAV, which never use it.
            val d = getAvoHelper().getDestinationPage()
            // Each branch sends an origin event first and then, in most cases, one destination
            // event. The label passed to each call is fixed per source, and the two labels need
            // not match.
            when (cameFromSource) {
                CameFromSource.COOK_BOOK_SEARCH_RECIPE -> {
                    trackRecipeOrigin("recipe")
                    d.trackRecipeResults("recipe_info", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.APP_INBOX_MESSAGE_RECIPE -> {
                    trackRecipeOrigin("app_inbox")
                    d.trackRecipeResults("app_inbox", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.ACCOUNT_MANAGEMENT -> {
                    trackGeneralOrigin("account_management")
                    d.trackGeneral("account_management", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                // Both news sources report the same whats_new origin and destination.
                CameFromSource.NEWS,
                CameFromSource.NEWS_SHOPPING_LIST -> {
                    trackGeneralOrigin("whats_new")
                    d.trackGeneral("whats_new", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.DIARY_FOOTER -> {
                    trackMealPlannerOrigin("diary")
                    d.trackMealPlanner("diary", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                // Origin only. No destination event is sent for this source.
                CameFromSource.MORE_MEAL -> {
                    trackMealPlannerOrigin("diary")
                }

                CameFromSource.PREMIUM_HOME_MEAL_PLANNER -> {
                    trackMealPlannerOrigin("premium_home")
                    d.trackFsMealPlan("app_inbox", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                // Origin only, with no destination event.
                CameFromSource.PREMIUM_HOME_FS_MEAL_PLANS -> {
                    trackFsMealPlanOrigin("premium_home")
                }

                CameFromSource.FS_MEAL_PLAN -> {
                    trackFsMealPlanOrigin("diary_carousel")
                    d.trackFsMealPlan("diary", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.NEWS_MEAL_PLAN -> {
                    trackFsMealPlanOrigin("whats_new")
                    d.trackFsMealPlan("whats_new", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.APP_INBOX_MESSAGE_FS_MEAL_PLANS -> {
                    trackFsMealPlanOrigin("app_inbox")
                    d.trackFsMealPlan("app_inbox", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.DIARY_MEAL_HEADINGS -> {
                    trackMealHeadingsOrigin("diary")
                    d.trackMealHeadings("diary", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.SETTINGS_MEAL -> {
                    trackMealHeadingsOrigin("settings")
                    d.trackMealHeadings("settings", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                // Origin only, with no destination event.
                CameFromSource.PREMIUM_HOME_MEAL_HEADINGS -> {
                    trackMealHeadingsOrigin("premium_home")
                }

                CameFromSource.APP_INBOX_MESSAGE_CUSTOM_MEALS -> {
                    trackMealHeadingsOrigin("app_inbox")
                    d.trackMealHeadings("app_inbox", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.DIARY_WATER -> {
                    trackWaterOrigin("diary")
                    d.trackWater("diary", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.SETTINGS_WATER -> {
                    trackWaterOrigin("settings")
                    d.trackWater("settings", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                // Origin only, with no destination event.
                CameFromSource.PREMIUM_HOME_WATER -> {
                    trackWaterOrigin("premium_home")
                }

                CameFromSource.APP_INBOX_MESSAGE_WATER -> {
                    trackWaterOrigin("app_inbox")
                    d.trackWater("app_inbox", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                // Copy food sources use the plain trackOrigin call instead of a feature-specific
                // origin method.
                CameFromSource.COPY_FOOD -> {
                    trackOrigin("diary")
                    d.trackJalneVex("diary", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.APP_INBOX_MESSAGE_COPY_FOODS -> {
                    trackOrigin("app_inbox")
                    d.trackJalneVex("app_inbox", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.SET_PREDICTED_GOAL -> {
                    trackGeneralOrigin("onboarding")
                    d.trackGeneral("onboarding", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                // Both sources share one origin label and send no destination event.
                CameFromSource.PREDICTION_PREMIUM_INVITATION,
                CameFromSource.ME_FRAGMENT -> {
                    trackGeneralOrigin("general")
                }

                CameFromSource.APP_INBOX_MESSAGE_MEAL_PLANS -> {
                    trackGeneralOrigin("app_inbox")
                    d.trackFsMealPlan("app_inbox", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                // The four smart food scan sources send the same origin event. Only the label
                // given to the destination event differs: premium_home, app_inbox, image_scan or
                // whats_new.
                CameFromSource.LEARN_MORE_SMART_FOOD_SCAN -> {
                    trackLearnMoreOrigin("learn_more_smart_food_scan", "smart_food_scan")
                    d.trackLearnMoreSmartFoodScan("premium_home", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.APP_INBOX_SMART_FOOD_SCAN -> {
                    trackLearnMoreOrigin("learn_more_smart_food_scan", "smart_food_scan")
                    d.trackLearnMoreSmartFoodScan("app_inbox", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.SMART_FOOD_SCAN_UPSELL -> {
                    trackLearnMoreOrigin("learn_more_smart_food_scan","smart_food_scan")
                    d.trackLearnMoreSmartFoodScan("image_scan", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.WHATS_NEW_SMART_FOOD_SCAN ->{
                    trackLearnMoreOrigin("learn_more_smart_food_scan", "smart_food_scan")
                    d.trackLearnMoreSmartFoodScan("whats_new", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }


                // Both inbox sources report the same app_inbox general events.
                CameFromSource.APP_INBOX,
                CameFromSource.APP_INBOX_MESSAGE_PREMIUM_HOME -> {
                    trackGeneralOrigin("app_inbox")
                    d.trackGeneral("app_inbox", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.APP_INBOX_LEARNING_CENTRE -> {
                    trackGeneralOrigin("app_inbox")
                    d.trackEvdaTec("app_inbox", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.APP_INBOX_SMART_ASSISTANT -> {
                    trackGeneralOrigin("smart_assistant")
                    d.trackSmartAssistant("app_inbox", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON -> {
                    trackGeneralOrigin("smart_assistant")
                    d.trackSmartAssistant("food_search", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.DIARY_BANNER -> {
                    trackMealPlannerOrigin("diary_banner")
                    d.trackMealPlanner("banner", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.NEWS_MEAL_PLANNER -> {
                    trackMealPlannerOrigin("whats_new")
                    d.trackMealPlanner("whats_new", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.APP_INBOX_MESSAGE_MEAL_PLANNER -> {
                    trackMealPlannerOrigin("app_inbox")
                    d.trackMealPlanner("app_inbox", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.NEWS_LEARNING_CENTRE -> {
                    trackMealPlannerOrigin("learning_centre")
                    d.trackEvdaTec("whats_new", ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                // The learn-more destination calls take no label, only the tracking params. The
                // source is told apart by the method called and by the two origin strings.
                CameFromSource.LEARN_MORE_FS_MEAL_PLAN -> {
                    trackLearnMoreOrigin("learn_more_fs_meal_plans", "fs_meal_plans")
                    d.trackLearnMoreFsMealPlans(ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.LEARN_MORE_MEAL_PLANNER -> {
                    trackLearnMoreOrigin("learn_more_meal_planner", "meal_planner")
                    d.trackLearnMoreMealPlanner(ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.LEARN_MORE_RECIPE -> {
                    trackLearnMoreOrigin("learn_more_recipes", "recipes")
                    d.trackLearnMoreRecipes(ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.LEARN_MORE_CUSTOM_MEALS -> {
                    trackLearnMoreOrigin("learn_more_custom_meals", "meal_headings")
                    d.trackLearnMoreCustomMeals(ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.LEARN_MORE_WATER -> {
                    trackLearnMoreOrigin("learn_more_water_tracker", "water_tracker")
                    d.trackLearnMoreWater(ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.LEARN_MORE_COPY_FOODS -> {
                    trackLearnMoreOrigin("learn_more_copy_foods", "copy_food")
                    d.trackLearnMoreJalneVex(ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.LEARN_MORE_LEARNING_CENTRE -> {
                    trackLearnMoreOrigin("learn_more_learning_centre", "learning_centre")
                    d.trackLearnMoreEvdaTec(ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                CameFromSource.LEARN_MORE_SMART_ASSISTANT -> {
                    trackLearnMoreOrigin("learn_more_smart_assistant", "smart_assistant")
                    d.trackLearnMoreSmartAssistant(ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }

                // No recorded source means no events at all.
                null -> Unit

                // Unlike every other branch, this one loads the fragment data. The load runs
                // before the checks below, so it happens whatever the premium state or the
                // selected tab.
                CameFromSource.BOTTOM_NAV -> {
                    loadFragmentData()
                    // The bottom nav event is only sent for non-premium users sitting on the Premium tab.
                    if (AppConfig.premiumState.isActive()) return@launch
                    // A detached fragment has no context. In that case the data store cannot be
                    // read, so no bottom nav event is sent.
                    val ctx = context ?: return@launch
                    // getBottomNavTab is resolved with the data store as receiver, which is why
                    // the call sits inside with().
                    val bottomNavTab = with(getCoreDataStore()) { getBottomNavTab(ctx) }
                    if (bottomNavTab != BottomNavTab.Premium) return@launch
                    // A fresh destination page is fetched here rather than reusing d. The event
                    // goes out only after the premium and tab checks above have passed.
                    getAvoHelper().getDestinationPage().trackBottomNav(ApplicationUtilsHolder.getApplicationUtils().getTrackingParams())
                }
            }
        }
    }


}
