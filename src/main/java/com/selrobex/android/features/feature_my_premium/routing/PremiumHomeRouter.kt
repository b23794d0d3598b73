/*
 * Turns premium home actions into actual screen changes. Its init block subscribes to the action
 * LiveData with the fragment as lifecycle owner and dispatches each action to a private method.
 * Each method builds an Intent with the extras its destination reads, then hands it to a
 * navigation helper on AbstractFragment, or shows a dialog or bottom sheet. The meal type dialog
 * sends the user's choice back through PremiumHomeRowsController, so that is the one path where
 * data flows back out of the router.
 */
package com.selrobex.android.features.feature_my_premium.routing

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import app.premium.home2.PremiumHomeRowsController
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.noOp
import com.selrobex.android.dialogs.MealTypeChooseDialog
import com.selrobex.android.features.feature_my_premium.routing.PremiumHomeActions.PremiumHomeAction
import com.selrobex.android.navigators.navigator_impl.CameFromSourceEnumMappingKey
import com.selrobex.android.navigators.navigator_impl.CameFromSourceRegistry
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.customize_meal_headings.ui.CustomizeMealHeadingsComposableFragment
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import kotlinx.coroutines.launch

/**
 * The fragment supplies the lifecycle, the fragment managers and the navigation helpers. The
 * reactor receives the meal type chosen in the dialog. The action stream is only subscribed to in
 * init and is not kept as a field.
 */
class PremiumHomeRouter(
    val fragment: AbstractFragment,
    val reactor: PremiumHomeRowsController,
    action: LiveData<PremiumHomeAction>
) {

    /**
     * Observing with the fragment as LifecycleOwner means actions are delivered only while the
     * fragment is at least started, and the observer is removed when the fragment is destroyed. So
     * constructing the router is enough to wire it up, and nothing needs to unregister it.
     */
    init {
        action.observe(fragment) {
            // noOp() turns the when into an expression, so every action has to be handled
            when (it) {
                is PremiumHomeAction.GoSmartFoodScan ->
                    openSmartFoodScan(
                        it.mealType,
                        it.imageOriginalUploadPixelWidth,
                        it.imageOriginalUploadJpgQualityPercentage,
                        it.isGuest
                    )
                is PremiumHomeAction.ShowMealTypeDialog -> showMealTypeDialog(it.availableMealTypes)
                is PremiumHomeAction.GoToPremiumHomeAnalytics -> openPremiumHomeAnalytics()
                is PremiumHomeAction.GoToMealHeadings -> openMealHeadings()
                is PremiumHomeAction.GoToMealHeadingsForResult -> openMealHeadingsForResult()
                is PremiumHomeAction.GoToSubscriptionPage -> openSubscriptionPage()
                is PremiumHomeAction.GoToCreateYourOwnMealPlan -> openCreateYourOwnMealPlan()
                is PremiumHomeAction.GoToDietitianMealPlan -> openDietitianMealPlan()
                is PremiumHomeAction.GoToWaterTrackerSubscriptionPage -> openWaterTrackerSubscriptionPage()
                is PremiumHomeAction.GoToPremiumIntercept -> openPremiumIntercept(it.cameFromSource)
                is PremiumHomeAction.GoToMyJournal -> openMyJournal(it.currentUserId)
                is PremiumHomeAction.ShowNotificationCentre -> showNotificationCentre()
            }.noOp()
        }
    }

    /**
     * Opens meal heading customisation as a screen that returns a result, using request code 1022.
     * The fragment's result handling must check for that same code to react when the user comes
     * back.
     */
    private fun openMealHeadingsForResult() {
        fragment.launchScreenForResult(
            GlobalNavigatorKey.CustomizeMealHeadings,
            Intent().putExtra(
                "came_from",
                CustomizeMealHeadingsComposableFragment.CameFromSource.PremiumHome
            ),
            1022
        )
    }

    /**
     * Despite the method's name, the Intent goes through goToLearningCentre and not through a
     * GlobalNavigatorKey launch. It carries the same "came_from" extra as the for-result variant.
     */
    private fun openMealHeadings() {
        fragment.goToLearningCentre(
            Intent().putExtra(
                "came_from",
                CustomizeMealHeadingsComposableFragment.CameFromSource.PremiumHome
            )
        )
    }

    /**
     * The source value is looked up at call time from the CameFromSourceRegistry singleton rather
     * than taken from an enum constant. Request code 64999 is also used by
     * openCreateYourOwnMealPlan, so a result for that code cannot tell which of the two screens
     * sent it.
     */
    private fun openDietitianMealPlan() {
        fragment.launchScreenForResult(
            GlobalNavigatorKey.MealPlansExplore,
            Intent()
                .putExtra("is_premium_home_request", true)
                .putExtra(
                    "came_from",
                    CameFromSourceRegistry.getInstance().getSource(CameFromSourceEnumMappingKey.MealPlansHomePremiumHomeDietitianMealPlan)
                ),
            64999
        )
    }

    /**
     * Launches the AiAssistant key without expecting a result, tagging the trip with both a
     * "came_from" source and the analytics origin string "premium_home".
     */
    private fun openPremiumHomeAnalytics() {
        fragment.launchScreen(
            GlobalNavigatorKey.AiAssistant,
            Intent()
                .putExtra(
                    "came_from",
                    CustomizeMealHeadingsComposableFragment.CameFromSource.PremiumHome
                )
                .putExtra("origin_for_analytics", "premium_home")
        )
    }

    private fun openSmartFoodScan(
        mealType: IMealType,
        imageOriginalUploadPixelWidth: Int,
        imageOriginalUploadJpgQualityPercentage: Int,
        isGuest: Boolean
    ) {
        // Every parameter of the GoSmartFoodScan action becomes an Intent extra. The meal type is
        // sent as its localOrdinal int, not as the object, so the capture screen has to map that
        // int back to a meal type.
        val intent = Intent()
        intent.removeExtra("foods_meal_type_local_id")
        intent.putExtra(
            "foods_meal_type_local_id",
            mealType.localOrdinal
        )
        intent.putExtra(
            "food_image_capture_pushsettings_original_image_size",
            imageOriginalUploadPixelWidth
        )
        intent.putExtra(
            "food_image_capture_pushsettings_original_image_quality",
            imageOriginalUploadJpgQualityPercentage
        )
        intent.putExtra("food_image_capture_is_guest", isGuest)
        intent.putExtra("page_view_origin", "premium_home")

        intent.putExtra(
            "came_from",
            CustomizeMealHeadingsComposableFragment.CameFromSource.PremiumHome
        )

        fragment.goToFoodImageCapture(intent)
    }

    /**
     * The boolean extra marks the feed as the current user's own profile, and the member id
     * selects whose feed is shown.
     */
    private fun openMyJournal(currentUserId: String) {
        fragment.launchScreen(
            GlobalNavigatorKey.NewsFeedEmbeddedPage,
            Intent().putExtra(
                "others_news_feed_current_user_profile",
                true
            ).putExtra(
                "others_news_feed_member_id",
                currentUserId
            )
        )
    }

    /**
     * Same request code as openDietitianMealPlan, but a different registry key and destination,
     * and no "is_premium_home_request" extra.
     */
    private fun openCreateYourOwnMealPlan() {
        fragment.launchScreenForResult(
            GlobalNavigatorKey.MealPlannerIndex,
            Intent().putExtra(
                "came_from",
                CameFromSourceRegistry.getInstance().getSource(CameFromSourceEnumMappingKey.MealPlansHomePremiumHomeCreateYourOwnMealPlan)
            ),
            64999
        )
    }

    /**
     * The intercept source from the action is forwarded unchanged as the "came_from" extra to
     * toggleBenefitsFlag.
     */
    private fun openPremiumIntercept(source: NewPremiumInterceptFragment.CameFromSource) {
        fragment.toggleBenefitsFlag(
            Intent().putExtra("came_from", source)
        )
    }

    private fun openSubscriptionPage() {
        // Runs inside a coroutine bound to the fragment's lifecycleScope, so the work is cancelled
        // if the fragment is destroyed before it finishes. This method and the water variant
        // differ only in the fixed CameFromSource constant.
        fragment.lifecycleScope.launch {
            fragment.goToPremiumOrLogin(
                Intent().putExtra(
                    "came_from",
                    NewPremiumInterceptFragment.CameFromSource.PREMIUM_HOME_MEAL_HEADINGS
                )
            )
        }
    }

    private fun openWaterTrackerSubscriptionPage() {
        fragment.lifecycleScope.launch {
            fragment.goToPremiumOrLogin(
                Intent().putExtra(
                    "came_from",
                    NewPremiumInterceptFragment.CameFromSource.PREMIUM_HOME_WATER
                )
            )
        }
    }

    private fun showMealTypeDialog(
        availableMealTypes: List<IMealType>
    ) {
        val mealTypeChooseDialog = MealTypeChooseDialog()
        mealTypeChooseDialog.setAvailableMealTypes(availableMealTypes)
        mealTypeChooseDialog.setMealTypeChangedListener(object :MealTypeChooseDialog.MealTypeChangedListener{
            override fun onMealTypeChanged(mealType: IMealType?) {
                // A null selection returns early, so the reactor only ever receives a non-null
                // meal type.
                reactor.onMealTypeSelected(mealType ?: return)
            }
        })
        val childFragmentManager = fragment.childFragmentManager
        // Shown on the child fragment manager, so the dialog is owned by this fragment rather than
        // by its host.
        mealTypeChooseDialog.show(childFragmentManager, "meal_pick_date")
    }

    private fun showNotificationCentre() {
        val notificationCentreFragment =
            NotificationCentreBottomSheetFragment()
        // The target fragment links the sheet back to this fragment. The sheet itself is shown on
        // the parent fragment manager, unlike the meal type dialog, which uses the child fragment
        // manager.
        notificationCentreFragment.setTargetFragment(fragment, 0)
        notificationCentreFragment.show(
            fragment.parentFragmentManager,
            "CyteRenBottomSheet"
        )
    }
}
