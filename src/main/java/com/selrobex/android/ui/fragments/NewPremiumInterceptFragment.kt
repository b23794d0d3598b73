/*
 * Shows the premium offer screen and sells one of three subscription plans through
 * SubscriptionHelper. The "came_from" argument picks the feature text and image, the hidden
 * sections, the footer and the analytics sent on each resume. setupViews registers the fragment as
 * billing listener and queues a product-details request whose finish refreshes the plan rows; the
 * plan kept in the view model drives the row highlight, the button title and the store purchase. A
 * purchase is saved to the server by one task at a time, whose callback opens the feature and
 * finishes the activity, or shows the plans again with an error dialog.
 */
package com.selrobex.android.ui.fragments

import analytics.AnalyticsSource
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.bumptech.glide.Glide
import com.selrobex.android.BillingListenerRegistrar
import com.selrobex.android.ListCallback
import com.selrobex.android.ProductsListener
import com.selrobex.android.SubscriptionPurchaseOperation
import com.selrobex.android.PurchaseResponseListener
import com.selrobex.android.Resettable
import com.selrobex.android.BoundsListener
import com.selrobex.android.SubscriptionHelper
import com.selrobex.android.SubscriptionHistoryOperation
import com.selrobex.android.SubscriptionProductDetailsOperation
import com.selrobex.android.adapter.PremiumFeatureAdapter
import com.selrobex.android.adapter.PremiumInterceptMealPlansCarouselListAdapter
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueItem
import com.selrobex.android.cores.core_entity.model.SubscriptionProductDetails
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.SubscriptionSaveServerTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.ui.CarouselSnapHelper
import com.selrobex.android.ui.NavigationTarget
import com.google.android.material.appbar.AppBarLayout
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.customviews.NewSubscriptionProductRow
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.viewmodel.NewPremiumInterceptFragmentViewModel
import databinding.FragmentNewPremiumInterceptBinding
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java8.util.stream.StreamSupport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import navigation.FragmentNavigator
import sh.avo.Avo
import app.factories.WidgetComponentProvider
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as ColorIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.R.string as StringResources

/**
 * The premium intercept (paywall): the offer for the feature the user came from ("came_from"), the
 * three subscription products and the purchase through the store. Open: the bottom-nav premium
 * tab is this screen under its own route.
 */
open class NewPremiumInterceptFragment @JvmOverloads constructor(
    screenInfo: FragmentNavigator = NavigationTarget.newPremiumIntercept()
) : AbstractFragment(screenInfo), ListCallback, ProductsListener, PurchaseResponseListener {
    /**
     * Set in onCreateView and cleared in onDestroyView. Every binding?. call outside that span
     * does nothing instead of touching a view that is gone.
     */
    private var binding: FragmentNewPremiumInterceptBinding? = null

    /**
     * Kept after setupViews queues it, so onDestroy can replace its finished listener with a no-op
     * and a late finish no longer calls refreshUI.
     */
    private var subscriptionOperation: SubscriptionProductDetailsOperation? = null
    /**
     * The shared instance from SubscriptionHelper.getInstance. It stays null until setupViews
     * runs, and onPurchaseButtonClicked returns early while it is null.
     */
    private var subscriptionHelper: SubscriptionHelper? = null
    /**
     * Non-null while a server save is pending or after it has succeeded. startSubscriptionSave
     * starts nothing while it is set, and only a failed result in subscriptionSaveCallback clears
     * it again.
     */
    private var subscriptionSaveTask: SubscriptionSaveServerTask? = null
    /**
     * Bottom system-bar inset in pixels, stored by the root insets listener set in
     * onActivityCreated; it stays 0 until insets arrive. The banner slide and clamp code subtracts
     * it so the banner ends above that bar.
     */
    private var bottomInset: Int = 0


    /**
     * Reports RESULT_OK with an empty intent and closes the host activity; the continue button
     * uses it. Without an activity, both calls are skipped.
     */
    private fun finishWithResult() {
        activity?.setResult(Activity.RESULT_OK, Intent())
        activity?.finish()
    }

    /** Starts the purchase flow for the currently selected product. */
    private fun onPurchaseButtonClicked(view: View) {
        // With no helper before setupViews, or no product details loaded yet, the click is ignored
        // rather than starting a purchase with nothing to match.
        val helper = subscriptionHelper ?: return
        if (!helper.hasAvailableProducts()) return
        // Registers this fragment again just before the purchase, so the result of this flow
        // reaches onPurchaseResponse.
        helper.setPurchaseStatusListener(this)
        val requests = ArrayList<BillingListenerRegistrar>()
        // The single operation buys the store product matching viewModel.selectedProduct. It is
        // built even when the activity is null, but it is queued below only when an activity
        // exists.
        requests.add(SubscriptionPurchaseOperation(getAppCompatActivity(), helper.findMatchingProduct(viewModel.selectedProduct)))
        val activity = getAppCompatActivity()
        if (activity != null) {
            SubscriptionHelper.enqueueOperations(activity, requests)
        }
    }

    /**
     * Writes the selected plan's button text. For example, Annually formats purchaseButtonMonths
     * with "12", Quarterly formats it with "3", and Monthly formats purchaseButtonMonth with "1".
     */
    private fun updatePurchaseButtonTitle() {
        binding?.purchaseButton?.text = viewModel.selectedProduct.getPurchaseButtonTitle(requireContext())
    }

    private suspend fun saveDataStoreSetting() {
        val dataStore: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(requireContext())
        dataStore.setHasReachedPremiumTab(requireContext(), true)
    }

    /**
     * Moves the recipe recycler's snap helper to the position and redraws it. It is skipped until
     * attachSnapHelper has created carouselHost.
     */
    private fun onCarouselItemSelected(position: Int) {
        if (!hasRequiredViews()) return
        carouselHost?.selectPosition(position)
        carouselHost?.refresh()
    }

    /**
     * Shows a meal-plan item's name and localized type in the two header text views. A missing
     * view is skipped.
     */
    internal fun onCarouselItemSelected(mealPlanCarouselItem: MealPlanCatalogueItem) {
        binding?.root?.findViewById<TextView>(ViewIds.mealPlanName)?.text = mealPlanCarouselItem.name
        binding?.root?.findViewById<TextView>(ViewIds.mealPlanType)?.text = mealPlanCarouselItem.mealPlanCatalogue.getLocalizedTypeName(requireContext())
    }

    private fun setContentVisible(visible: Boolean) {
        // Hides or shows the whole content view. onPurchaseStarted hides it while a purchase is
        // confirmed, and showContent brings it back. With no view, nothing happens.
        val root = view ?: return
        root.findViewById<View>(ViewIds.content).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun getCameFromSource(): CameFromSource? {
        // An argument that is missing or not a CameFromSource yields null, which the when blocks
        // below handle through their null or else branches.
        val serializable = arguments?.getSerializable("came_from")
        return serializable as? CameFromSource
    }

    private fun refreshUI(purchaseHelper: SubscriptionHelper?) {
        // Stops here when the fragment is not attached and alive, so a late product-details result
        // touches no views.
        if (!isAttachedAndAlive()) return

        // On the main thread, the update runs in a coroutine launched on the fragment's scope and
        // this method returns at once; on any other thread, the branch below runs instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            launch {
                purchaseHelper?.let { setupProductsInfoTexts(it) }
                setTextLabels()
                setFooterText()
                showContent()

                // Applies the highlight of the plan held in the view model to the three rows again
                // after their texts change.
                viewModel.selectedProduct.selected(
                    binding?.annualRow,
                    binding?.quarterlyRow,
                    binding?.monthlyRow
                )

                updatePurchaseButtonTitle()
            }
            return
        }
        // Off the main thread: bind the helper here, then update the views on the main thread
        runBlocking {
            // runBlocking keeps the calling thread waiting until the main-thread block below has
            // finished, so the rows and labels are filled before this method returns.
            purchaseHelper?.let { setupProductsInfoTexts(it) }
            withContext(Dispatchers.Main) {
                setTextLabels()
                setFooterText()
                showContent()

                viewModel.selectedProduct.selected(
                    binding?.annualRow,
                    binding?.quarterlyRow,
                    binding?.monthlyRow
                )

                updatePurchaseButtonTitle()
            }
        }
    }

    /**
     * Sends the copy-food intercept view event. fireEvents passes "diary" or "app_inbox" as the
     * origin.
     */
    private suspend fun logCopyFoodIntercept(origin: String) {
        IAnalyticsUtils.trackEvent(
            requireContext(),
            eventName = "premium_intercept",
            pageTitle = "premium_intercept",
            action = "view",
            extraParams = arrayOf(
                Pair("entity_type", "copy_food"),
                Pair("origin", origin)
            )
        )
    }

    private suspend fun logLandingView() {
        IAnalyticsUtils.trackEvent(
            requireContext(),
            eventName = "premium_home_landing",
            pageTitle = "premium",
            action = "view"
        )
    }

    /**
     * Saves the first purchase of the list to the server. A null or empty list does nothing, and a
     * task already held blocks a second save, so repeated purchase or restore callbacks start at
     * most one request until a failure clears the field.
     */
    private fun startSubscriptionSave(appContext: Context?, purchases: List<*>?) {
        if (purchases.isNullOrEmpty()) return

        if (subscriptionSaveTask == null) {
            // Only purchases[0] is used, and an element that is not a Purchase is passed as null.
            // The callback is subscriptionSaveCallback, whose onTaskFinished decides between the
            // premium flow and an error dialog.
            subscriptionSaveTask = SubscriptionSaveServerTask(
                subscriptionSaveCallback,
                null,
                appContext ?: requireContext(),
                purchases[0] as? Purchase
            )
            // Starts the task at once; its result comes back through
            // subscriptionSaveCallback.onTaskFinished.
            subscriptionSaveTask?.executeOnExecutor()
        }
    }

    /**
     * Animates the scroll view's scrollY property to the target over 500 ms. Only a completed run
     * updates the view model; start, cancel and repeat do nothing.
     */
    private fun animateScrollTo(coordinateY: Int) {
        ObjectAnimator.ofInt(binding?.scrollView, "scrollY", coordinateY)
            .setDuration(500)
            .apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // At the end of the jump, auto-scroll is turned off and the sticky banner
                        // locked, so scroll listeners that check these flags leave the banner
                        // alone.
                        viewModel.setAutoScrollEnabled(false)
                        viewModel.setStickyBannerLocked(true)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })
            }
            .start()
    }

    /** Moves the sticky purchase banner along with the scroll once the content end is reached. */
    private fun updateStickyHeader(oldY: Int, y: Int) {
        // Runs after every scroll (posted) and once after the first layout. Detached fragments
        // return before reading any view.
        if (!isAdded) {
            return
        }
        val scrollY = binding?.scrollView?.scrollY ?: 0
        // visibleScrollHeight is the scrollY at which the content's end meets the banner. With
        // root.top 0, content height 2000, scroll view height 1500 and banner height 100, it is
        // 2000 - (1500 - 100) = 600.
        val scrollHeight = getContentHeight()
        val mainHeight = (binding?.root?.top ?: 0) + scrollHeight
        val visibleScrollHeight = mainHeight - ((binding?.scrollView?.height
            ?: 0) - (binding?.premiumBanner?.bannerView?.height ?: 0))

        // The difference is positive when scrolling down. In the example, scrolling down with
        // scrollY in [600, 800) or scrolling up with scrollY in [600, 700) moves the banner by the
        // difference through setStickyOffset. Upward scrolls between 700 and 800 match no branch
        // and leave the banner where it is.
        val scrollDiff = -oldY.toFloat() + y
        if (scrollDiff > 0f && scrollY >= visibleScrollHeight && scrollY < visibleScrollHeight + ((binding?.premiumBanner?.bannerView?.height
                ?: 0) * 2)
        ) {
            setStickyOffset(scrollDiff)
        } else if (scrollDiff < 0f && scrollY >= visibleScrollHeight && scrollY < visibleScrollHeight + ((binding?.premiumBanner?.bannerView?.height
                ?: 0))
        ) {
            setStickyOffset(scrollDiff)
        } else if (scrollY <= visibleScrollHeight) {
            // Before the content end (scrollY ≤ 600 in the example), the banner is pinned at the
            // scroll view's bottom minus its height, but only while the view model allows pinning.
            if (viewModel.shouldPinStickyBanner()) {
                binding?.premiumBanner?.bannerView?.animate()?.setDuration(0)
                    ?.y((binding?.scrollView?.bottom ?: 0).toFloat() - (binding?.premiumBanner?.bannerView?.height
                        ?: 0))
            }
        } else if (scrollY > visibleScrollHeight + ((binding?.premiumBanner?.bannerView?.height
                ?: 0) * 2)
        ) {
            // More than twice the banner height past that point (scrollY > 800 in the example),
            // the banner's top is set to the scroll view's bottom, which puts it below the visible
            // area.
            binding?.premiumBanner?.bannerView?.animate()?.setDuration(0)
                ?.y((binding?.scrollView?.bottom ?: 0).toFloat())
        }
    }

    companion object {
        /**
         * Log tag for the debug message in onListLoaded.
         */
        private const val TAG = "NewPremiumInterceptFragment"

        /**
         * Divisor from store micro-units to currency units: 59,990,000 micros become 59.99.
         */
        private const val NORMALIZER = 1000000

        /**
         * Used by adjustHeaderHeight for the coordinator layout. It zeroes that view's top margin
         * and returns the insets with the system window part consumed. The member overload with
         * three parameters is a different function that only records bottomInset.
         */
        private fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            return insets.consumeSystemWindowInsets()
        }
    }

    // Sends the origin events and the destination page event matching the source this page was opened from.
    private fun fireEvents() {
        // Runs in a coroutine on the fragment's scope, so the events are sent after onResume
        // returns, and they are sent again on every resume.
        launch {
            // The Avo helper is fetched once before the switch, even for sources that send no Avo
            // event.
            val d = getAvoHelper().saveData() as Avo
            when (getCameFromSource()) {
                // Most branches pair an origin event from a track helper (entity type plus origin)
                // with an Avo page view. The Avo label can differ from the origin; for example,
                // PREMIUM_HOME_MEAL_PLANNER sends origin "premium_home" but Avo label "app_inbox".
                CameFromSource.COOK_BOOK_SEARCH_RECIPE -> {
                    trackRecipesView("recipe")
                    d.trackPageViewPremiumInterceptGeneral("recipe_info", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.APP_INBOX_MESSAGE_RECIPE -> {
                    trackRecipesView("app_inbox")
                    d.trackPageViewPremiumInterceptGeneral("app_inbox", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.ACCOUNT_MANAGEMENT -> {
                    trackGeneralView("account_management")
                    d.trackPageViewPremiumInterceptGeneral("account_management", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.NEWS,
                CameFromSource.NEWS_SHOPPING_LIST -> {
                    trackGeneralView("whats_new")
                    d.trackPageViewPremiumInterceptGeneral("whats_new", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.DIARY_FOOTER -> {
                    trackMealPlannerView("diary")
                    d.trackPageViewPremiumInterceptGeneral("diary", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                // MORE_MEAL, PREMIUM_HOME_FS_MEAL_PLANS, PREMIUM_HOME_MEAL_HEADINGS,
                // PREMIUM_HOME_WATER, PREDICTION_PREMIUM_INVITATION and ME_FRAGMENT send only the
                // origin event, with no Avo page view.
                CameFromSource.MORE_MEAL -> {
                    trackMealPlannerView("diary")
                }

                CameFromSource.PREMIUM_HOME_MEAL_PLANNER -> {
                    trackMealPlannerView("premium_home")
                    d.trackPageViewPremiumInterceptGeneral("app_inbox", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.PREMIUM_HOME_FS_MEAL_PLANS -> {
                    trackMealPlansView("premium_home")
                }

                CameFromSource.FS_MEAL_PLAN -> {
                    trackMealPlansView("diary_carousel")
                    d.trackPageViewPremiumInterceptGeneral("diary", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.NEWS_MEAL_PLAN -> {
                    trackMealPlansView("whats_new")
                    d.trackPageViewPremiumInterceptGeneral("whats_new", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.APP_INBOX_MESSAGE_FS_MEAL_PLANS -> {
                    trackMealPlansView("app_inbox")
                    d.trackPageViewPremiumInterceptGeneral("app_inbox", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.DIARY_MEAL_HEADINGS -> {
                    trackMealHeadingsView("diary")
                    d.trackPageViewPremiumInterceptCustomMeal("diary", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.SETTINGS_MEAL -> {
                    trackMealHeadingsView("settings")
                    d.trackPageViewPremiumInterceptCustomMeal("settings", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.PREMIUM_HOME_MEAL_HEADINGS -> {
                    trackMealHeadingsView("premium_home")
                }

                CameFromSource.APP_INBOX_MESSAGE_CUSTOM_MEALS -> {
                    trackMealHeadingsView("app_inbox")
                    d.trackPageViewPremiumInterceptCustomMeal("app_inbox", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.DIARY_WATER -> {
                    trackWaterTrackerView("diary")
                    d.trackPageViewPremiumInterceptGeneral("diary", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.SETTINGS_WATER -> {
                    trackWaterTrackerView("settings")
                    d.trackPageViewPremiumInterceptGeneral("settings", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.PREMIUM_HOME_WATER -> {
                    trackWaterTrackerView("premium_home")
                }

                CameFromSource.APP_INBOX_MESSAGE_WATER -> {
                    trackWaterTrackerView("app_inbox")
                    d.trackPageViewPremiumInterceptGeneral("app_inbox", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                // The copy-food sources use logCopyFoodIntercept and the copy-food Avo page view
                // instead of the general one.
                CameFromSource.COPY_FOOD -> {
                    logCopyFoodIntercept("diary")
                    d.trackPageViewPremiumInterceptCopyFood("diary", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.APP_INBOX_MESSAGE_COPY_FOODS -> {
                    logCopyFoodIntercept("app_inbox")
                    d.trackPageViewPremiumInterceptCopyFood("app_inbox", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.SET_PREDICTED_GOAL -> {
                    trackGeneralView("onboarding")
                    d.trackPageViewPremiumInterceptGeneral("onboarding", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.PREDICTION_PREMIUM_INVITATION,
                CameFromSource.ME_FRAGMENT -> {
                    trackGeneralView("general")
                }

                CameFromSource.APP_INBOX_MESSAGE_MEAL_PLANS -> {
                    trackGeneralView("app_inbox")
                    d.trackPageViewPremiumInterceptGeneral("app_inbox", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                // The four smart-food-scan sources send the same learn-more event and differ only
                // in the Avo label.
                CameFromSource.LEARN_MORE_SMART_FOOD_SCAN -> {
                    trackLearnMore("learn_more_smart_food_scan", "smart_food_scan")
                    d.trackPageViewPremiumInterceptGeneral("premium_home", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.APP_INBOX_SMART_FOOD_SCAN -> {
                    trackLearnMore("learn_more_smart_food_scan", "smart_food_scan")
                    d.trackPageViewPremiumInterceptGeneral("app_inbox", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.SMART_FOOD_SCAN_UPSELL -> {
                    trackLearnMore("learn_more_smart_food_scan","smart_food_scan")
                    d.trackPageViewPremiumInterceptGeneral("image_scan", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.WHATS_NEW_SMART_FOOD_SCAN ->{
                    trackLearnMore("learn_more_smart_food_scan", "smart_food_scan")
                    d.trackPageViewPremiumInterceptGeneral("whats_new", ApplicationUtilsHolder.applicationUtils.isPremium())
                }


                CameFromSource.APP_INBOX,
                CameFromSource.APP_INBOX_MESSAGE_PREMIUM_HOME -> {
                    trackGeneralView("app_inbox")
                    d.trackPageViewPremiumInterceptGeneral("app_inbox", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.APP_INBOX_LEARNING_CENTRE -> {
                    trackGeneralView("app_inbox")
                    d.trackPageViewPremiumInterceptGeneral("app_inbox", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.APP_INBOX_SMART_ASSISTANT -> {
                    trackGeneralView("smart_assistant")
                    d.trackPageViewPremiumInterceptGeneral("app_inbox", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON -> {
                    trackGeneralView("smart_assistant")
                    d.trackPageViewPremiumInterceptGeneral("food_search", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.DIARY_BANNER -> {
                    trackMealPlannerView("diary_banner")
                    d.trackPageViewPremiumInterceptGeneral("banner", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.NEWS_MEAL_PLANNER -> {
                    trackMealPlannerView("whats_new")
                    d.trackPageViewPremiumInterceptGeneral("whats_new", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.APP_INBOX_MESSAGE_MEAL_PLANNER -> {
                    trackMealPlannerView("app_inbox")
                    d.trackPageViewPremiumInterceptGeneral("app_inbox", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.NEWS_LEARNING_CENTRE -> {
                    trackMealPlannerView("learning_centre")
                    d.trackPageViewPremiumInterceptGeneral("whats_new", ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                // The LEARN_MORE sources from here on send a learn-more event, whose page title is
                // "learn_more", plus an Avo call specific to the feature instead of
                // trackPageViewPremiumInterceptGeneral.
                CameFromSource.LEARN_MORE_FS_MEAL_PLAN -> {
                    trackLearnMore("learn_more_fs_meal_plans", "fs_meal_plans")
                    d.learnMoreMealPlanViewed(ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.LEARN_MORE_MEAL_PLANNER -> {
                    trackLearnMore("learn_more_meal_planner", "meal_planner")
                    d.learnMoreMealPlannerViewed(ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.LEARN_MORE_RECIPE -> {
                    trackLearnMore("learn_more_recipes", "recipes")
                    d.learnMoreRecipeViewed(ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.LEARN_MORE_CUSTOM_MEALS -> {
                    trackLearnMore("learn_more_custom_meals", "meal_headings")
                    d.trackLearnMoreCustomMeal(ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.LEARN_MORE_WATER -> {
                    trackLearnMore("learn_more_water_tracker", "water_tracker")
                    d.trackPageViewLearnMoreWaterTracker(ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.LEARN_MORE_COPY_FOODS -> {
                    trackLearnMore("learn_more_copy_foods", "copy_food")
                    d.trackPageViewLearnMoreCopyFood(ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.LEARN_MORE_LEARNING_CENTRE -> {
                    trackLearnMore("learn_more_learning_centre", "learning_centre")
                    d.trackLearnMoreLearningCentre(ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                CameFromSource.LEARN_MORE_SMART_ASSISTANT -> {
                    trackLearnMore("learn_more_smart_assistant", "smart_assistant")
                    d.trackPageViewLearnMoreSmartAssistant(ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                // With no source argument, nothing is sent.
                null -> Unit


                CameFromSource.BOTTOM_NAV -> {
                    // The bottom-nav tab starts its data load before the checks below, so premium
                    // users and other last-selected tabs still load their data.
                    startDataLoad()
                    // The bottom nav event is only sent for non-premium users sitting on the Premium tab.
                    if (PremiumStatusManager.getInstance().isPremium()) return@launch
                    // A fragment without a context stops here, and no event is sent.
                    val ctx = context ?: return@launch
                    // getBottomNavigationLastSelectedTab is resolved with the data store as receiver, which is why
                    // the call sits inside with().
                    val bottomNavTab = with(dsManager) { getBottomNavigationLastSelectedTab(ctx) }
                    // The home intercept page view is sent only when Premium was the last selected
                    // bottom-nav tab.
                    if (bottomNavTab != BottomNavTab.Premium) return@launch
                    (getAvoHelper().saveData() as Avo).trackPageViewPremiumHomeIntercept(ApplicationUtilsHolder.applicationUtils.isPremium())
                }

                // The other sources send no origin or destination event.
                else -> Unit
            }
        }
    }


    /**
     * Each lookup runs on first access and is then cached; NONE skips synchronization, so these
     * are read on the main thread. A lazy keeps its first value, so whatever the binding held at
     * the first read is what every later read returns.
     */
    private val footerLazy = lazy(LazyThreadSafetyMode.NONE) { findFooterContainer(this) }
    private val buttonLazy = lazy(LazyThreadSafetyMode.NONE) { findBottomContainer(this) }

    private val footerContainer: LinearLayoutCompat?
        get() = footerLazy.value

    private val buttonContainer: LinearLayoutCompat?
        get() = buttonLazy.value

    /**
     * Snap helper of the meal-plan (feature) recycler, created by attachSnapHelper2;
     * isCarouselReady checks it.
     */
    private var carousel: CarouselSnapHelper? = null
    /**
     * Snap helper of the recipe (second) recycler, created by attachSnapHelper; hasRequiredViews
     * checks it.
     */
    private var carouselHost: CarouselSnapHelper? = null


    private fun findFooterContainer(fragment: NewPremiumInterceptFragment): LinearLayoutCompat? {
        return fragment.binding?.root?.findViewById<LinearLayoutCompat>(ViewIds.footerContainer)
    }

    private fun findBottomContainer(fragment: NewPremiumInterceptFragment): LinearLayoutCompat? {
        return fragment.binding?.root?.findViewById<LinearLayoutCompat>(ViewIds.bottomContainer)
    }

    private fun findHeaderContainer(fragment: NewPremiumInterceptFragment): LinearLayoutCompat? {
        return fragment.binding?.root?.findViewById<LinearLayoutCompat>(ViewIds.headerContainer)
    }

    /**
     * Creates carouselHost only when the recipe recycler has no fling listener yet, so running
     * setup again does not attach a second helper.
     */
    private fun attachSnapHelper() {
        if (getSecondRecycler()?.onFlingListener == null) {
            CarouselSnapHelper().also { helper ->
                carouselHost = helper
                helper.attachToRecyclerView(getSecondRecycler())
            }
        }
    }

    /**
     * Pauses and resumes the meal-plan carousel. It is wired to one of the two image buttons in
     * setupClickListeners2 and does nothing until the carousel is ready.
     */
    private fun resetCarousel() {
        if (isCarouselReady()) {
            carousel?.pause()
            carousel?.resume()
        }
    }

    /**
     * Selects the position and starts the carousel. centerPremiumItems calls it 200 ms after
     * scrolling near that position.
     */
    private fun selectCarouselPosition(position: Int) {
        if (isCarouselReady()) {
            carousel?.select(position)
            carousel?.start()
        }
    }

    /**
     * Pauses and then releases the meal-plan carousel; it does nothing until the carousel is
     * ready.
     */
    private fun stopCarouselAnimation() {
        if (isCarouselReady()) {
            carousel?.pause()
            carousel?.release()
        }
    }

    // Half the number of items between the first and last visible positions
    private fun computeCenterOffset(layoutManager: LinearLayoutManager?): Int {
        // Positions fall back to 0 without a layout manager, which gives (0 - 0 + 1) / 2 = 0. With
        // items 3 to 7 visible, it returns 5 / 2 = 2. The division is already an integer division,
        // so the floor changes nothing.
        val firstPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val lastPosition = layoutManager?.findLastVisibleItemPosition() ?: 0
        return Math.floor(((lastPosition - firstPosition + 1) / 2).toDouble()).toInt()
    }

    /**
     * Outside the bottom nav, fills the single feature block from the source's featureContent;
     * with no source, content is null and the title and description receive null. The bottom nav
     * fills the feature cards instead.
     */
    private fun bindFeatureContent() {
        if (getCameFromSource() != CameFromSource.BOTTOM_NAV) {
            val content = getCameFromSource()?.featureContent(requireContext())
            binding?.root?.findViewById<TextView?>(
                ViewIds.featureTitle
            )?.setText(content?.featureTitle)

            content?.let { contentSafe ->
                val premiumImage = contentSafe.premiumImage
                binding?.root?.findViewById<ImageView?>(ViewIds.featureImage)?.let {
                    // Glide loads the drawable resource id into the feature image.
                    Glide.with(requireContext())
                        .load(premiumImage).into(it)
                }
            }
            binding?.root?.findViewById<TextView?>(
                ViewIds.featureDescription
            )?.setText(content?.featureDescription)
        } else {
            setupFeatureCards()
        }
    }

    /**
     * Starts the meal-plan carousel at a large index. When the carousel has no center yet, 4 items
     * give 10000 / 4 / 2 = 1250. setupMealPlansCarousel calls this only with a non-empty list,
     * which keeps the division valid.
     */
    private fun centerPremiumItems(items: List<Any?>) {
        val currentIndex = if (isCarouselReady()) carousel?.getCenterPosition() ?: 0 else 0
        val itemPosition =
            if (currentIndex > 0) currentIndex else (10000 / items.size / 2)
        // Posted so the recycler has laid out and its visible positions are known. With 5 visible
        // items, the offset is (5 / 2) / 2 = 1, so the recycler scrolls to 1249 and, 200 ms later,
        // the carousel selects 1250.
        getFeatureRecycler()?.post(Runnable {
            fun applyPendingCarouselScroll(fragment: NewPremiumInterceptFragment, position: Int) {
                fragment.selectCarouselPosition(position)
            }

            // Inside this Kotlin lambda, this still refers to the fragment, so _this is the
            // fragment itself.
            val _this = this
            val itemOffset = Math.floor((getCenterItemIndex(_this.getFeatureRecycler()
                ?.getLayoutManager() as? LinearLayoutManager) / 2).toDouble()).toInt()
            _this.getFeatureRecycler()?.scrollToPosition(itemPosition - itemOffset)
            _this.getFeatureRecycler()
                ?.postDelayed(
                    {
                        applyPendingCarouselScroll(
                            this,
                            itemPosition
                        )
                    },
                    200L
                )
        })
    }

    /**
     * Centers the recipe recycler the same way, using carouselHost and computeCenterOffset and
     * selecting through onCarouselItemSelected(position). setupFeatureList returns before this on
     * an empty list, so items.size is not zero here.
     */
    private fun centerCarouselItems(items: List<Any?>) {
        val currentIndex = if (hasRequiredViews()) carouselHost?.getCenterPosition() ?: 0 else 0
        val itemPosition =
            if (currentIndex > 0) currentIndex else (10000 / items.size / 2)
        getSecondRecycler()?.post(Runnable {
            fun applyPendingScroll(fragment: NewPremiumInterceptFragment, position: Int) {
                fragment.onCarouselItemSelected(position)
            }

            val _this = this
            val itemOffset = Math.floor((_this.computeCenterOffset(_this.getSecondRecycler()
                ?.getLayoutManager() as? LinearLayoutManager) / 2).toDouble()).toInt()
            _this.getSecondRecycler()?.scrollToPosition(itemPosition - itemOffset)
            _this.getSecondRecycler()
                ?.postDelayed(
                    { applyPendingScroll(this, itemPosition) },
                    200L
                )
        })
    }


    /**
     * Opens the terms screen through goToTermsScreen with the "others_is_terms" flag set.
     */
    private fun openTerms() {
        goToTermsScreen(
            Intent().putExtra(
                "others_is_terms",
                true
            )
        )
    }

    /**
     * Learn-more view event. The given page name becomes the event name and the page title is
     * fixed to "learn_more"; for example, ("learn_more_recipes", "recipes").
     */
    private suspend fun trackLearnMore(pageTitle: String, entityType: String) {
        IAnalyticsUtils.trackEvent(
            requireContext(),
            eventName = pageTitle,
            pageTitle = "learn_more",
            action = "view",
            extraParams = arrayOf<Pair<String, String>>(
                "entity_type" to entityType
            )
        )
    }

    /**
     * This and the view helpers below send the same "premium_intercept" view event and differ only
     * in entity_type; origin is the label of the screen the caller passes.
     */
    private suspend fun trackWaterTrackerView(origin: String) {
        IAnalyticsUtils.trackEvent(
            requireContext(),
            eventName = "premium_intercept",
            pageTitle = "premium_intercept",
            action = "view",
            extraParams = arrayOf<Pair<String, String>>(
                "entity_type" to "water_tracker",
                "origin" to origin
            )
        )
    }

    private suspend fun trackMealPlannerView(origin: String) {
        IAnalyticsUtils.trackEvent(
            requireContext(),
            eventName = "premium_intercept",
            pageTitle = "premium_intercept",
            action = "view",
            extraParams = arrayOf<Pair<String, String>>(
                "entity_type" to "meal_planner",
                "origin" to origin
            )
        )
    }

    private suspend fun trackMealHeadingsView(origin: String) {
        IAnalyticsUtils.trackEvent(
            requireContext(),
            eventName = "premium_intercept",
            pageTitle = "premium_intercept",
            action = "view",
            extraParams = arrayOf<Pair<String, String>>(
                "entity_type" to "meal_headings",
                "origin" to origin
            )
        )
    }

    private suspend fun trackRecipesView(origin: String) {
        IAnalyticsUtils.trackEvent(
            requireContext(),
            eventName = "premium_intercept",
            pageTitle = "premium_intercept",
            action = "view",
            extraParams = arrayOf<Pair<String, String>>(
                "entity_type" to "recipes",
                "origin" to origin
            )
        )
    }

    private suspend fun trackMealPlansView(origin: String) {
        IAnalyticsUtils.trackEvent(
            requireContext(),
            eventName = "premium_intercept",
            pageTitle = "premium_intercept",
            action = "view",
            extraParams = arrayOf<Pair<String, String>>(
                "entity_type" to "fs_meal_plans",
                "origin" to origin
            )
        )
    }

    private suspend fun trackGeneralView(origin: String) {
        IAnalyticsUtils.trackEvent(
            requireContext(),
            eventName = "premium_intercept",
            pageTitle = "premium_intercept",
            action = "view",
            extraParams = arrayOf<Pair<String, String>>(
                "entity_type" to "general",
                "origin" to origin
            )
        )
    }

    /**
     * Sends the Avo purchase confirmation with the plan's frequency label, the source's Avo name
     * and whether the plan is a promo product. With the defaults in CameFromSource, both checked
     * strings are non-empty, so any set source sends the event; with no source, nothing is sent.
     */
    private fun trackPremBuyEvents() {
        getCameFromSource()?.let {
            if (it.fetchPreviousScreenFirebaseString().isNotEmpty() && it.fetchFirebaseEventName().isNotEmpty()) {
                // The fragment itself is the coroutine scope
                launch {
                    val isPromo: Boolean =
                        viewModel.selectedProduct.isPurchasingPromoProduct(viewModel.getSubscriptionPromoDisplay())
                    val helper = avoHelper.saveData() as Avo
                    helper.trackPremiumPurchaseConfirm(
                        viewModel.selectedProduct.getAvoFrequencyLabel(), it.fetchAvoEventName(),
                        isPromo
                    )
                }
            }
        }
    }


    /**
     * Purchase event. entity_type is the plan ("annually", "quarterly" or "monthly"), and origin
     * comes from getOriginTag.
     */
    private suspend fun trackPurchaseConfirm() {
        val origin = getOriginTag()
        IAnalyticsUtils.trackEvent(
            requireContext(),
            eventName = "premium_purchase_confirm",
            pageTitle = "premium",
            action = "purchase",
            extraParams = arrayOf<Pair<String, String>>(
                "entity_type" to viewModel.selectedProduct.toAnalyticsString(),
                "origin" to origin
            )
        )
    }


    /**
     * Each of these lazies reads one view from the binding on first access and keeps it; the
     * getters below only return the cached value.
     */
    private val carouselLazy = lazy {
        binding?.crosshair
    }

    private val featureRecyclerLazy = lazy {
        binding?.bottomNavCaoursel
    }

    private val footerLayoutLazy = lazy {
        binding?.subscriptionBenefitsSection
    }

    private val contentLayoutLazy = lazy {
        binding?.subscriptionDetailSection
    }
    private val headerLayoutLazy = lazy {
        binding?.titleHeaderSection
    }

    private val learnMoreLayoutLazy = lazy {
        binding?.singleDetailSection
    }

    private val benefitsLazy = lazy {
        binding?.subscriptionBenefits
    }

    private val secondRecyclerLazy = lazy {
        binding?.bottomNavCoursel2
    }

    private fun getLearnMoreLayout(): LinearLayoutCompat? = learnMoreLayoutLazy.value

    /**
     * Returns binding.crosshair through carouselLazy. updateSourceVisibility and
     * updateGenericVisibility show or hide it.
     */
    private fun getTitleView(): TextView? = carouselLazy.value

    private fun getFooterLayout(): LinearLayoutCompat? = footerLayoutLazy.value

    private fun getContentLayout(): LinearLayoutCompat? = contentLayoutLazy.value

    private fun getDetailsLayout(): LinearLayoutCompat? = benefitsLazy.value

    private fun getHeaderLayout(): LinearLayoutCompat? = headerLayoutLazy.value

    /**
     * Without a promo, the title is the source's page title, or the bottom-nav title on that tab;
     * with no source, that page title is null. An active promo replaces both with the promo page
     * title.
     */
    private fun updateTitleText() {
        if (viewModel.getSubscriptionPromoDisplay() == SubscriptionPromoDisplayEnum.NoPromo) {
            if (getCameFromSource() != CameFromSource.BOTTOM_NAV) {
                val content = (getCameFromSource())?.featureContent(requireContext())
                binding?.titleText?.text = content?.pageTitle
            } else {
                binding?.titleText?.text = getString(StringResources.bottom_nav_feature_title)
            }
        } else {
            binding?.titleText?.text =
                viewModel.getSubscriptionPromoDisplay().retrievePromoDisplayPageTitle(requireContext())
        }
    }

    // Cross-fades the header views and shows or hides the bottom bar as the app bar scrolls.
    private fun addAppBarListener() {
        binding?.appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            if (appBar != null) {
                // alpha = (range + offset) / (range / 2). With a range of 400, offset 0 gives 2,
                // -200 gives 1, -300 gives 0.5 and -400 gives 0; fadeView gets 1 minus that value.
                val scalingPoint = appBar.totalScrollRange.toFloat() / 2
                val newAlpha = ((scalingPoint + verticalOffset + scalingPoint) / scalingPoint)
                binding?.headerFadeView?.alpha = newAlpha
                binding?.fadeView?.alpha = 1 - newAlpha
                // While the bottom-nav icon is gone, the spacer gets 1 px of top padding only when
                // the app bar is fully expanded (offset 0), and no padding otherwise.
                val isIconGone = binding?.bottomNavIcon?.visibility == View.GONE
                if (isIconGone) {
                    if (verticalOffset == 0) {
                        binding?.spacerView?.setPadding(0, 1, 0, 0)
                    } else {
                        binding?.spacerView?.setPadding(0, 0, 0, 0)
                    }
                }
                // Collapsing at least to the anchor's top shows the bottom bar, unless the view
                // model locks it. A smaller offset is also below the anchor's bottom, so the bar
                // is hidden.
                val currentOffset = -verticalOffset
                val bottomAnchor = binding?.anchorView?.top ?: 0
                if (currentOffset >= bottomAnchor) {
                    if (viewModel.isBottomBarLocked() != true) {
                        showBottomBar()
                    }
                } else {
                    val middleAnchor = binding?.anchorView?.bottom ?: 0
                    if (currentOffset < middleAnchor) {
                        hideBottomBar()
                    }
                }
            }
        })
    }

    /**
     * Underlines the whole string, since the span runs from 0 to its length.
     */
    private fun setUnderlinedText(textview: TextView, content: String) {
        val contentLength = content.length
        val spannableString = SpannableStringBuilder(content)
        spannableString.setSpan(UnderlineSpan(), 0, contentLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        textview.text = spannableString
    }

    /**
     * Half the visible item count, rounded down; items 2 to 6 visible give 5 / 2 = 2.
     * centerPremiumItems halves this value again.
     */
    private fun getCenterItemIndex(layoutManager: LinearLayoutManager?): Int {
        val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val lastVisibleItemPosition = layoutManager?.findLastVisibleItemPosition() ?: 0
        return (lastVisibleItemPosition - firstVisibleItemPosition + 1) / 2
    }

    /**
     * Same guard as attachSnapHelper, applied to the meal-plan recycler and the carousel field.
     */
    private fun attachSnapHelper2() {
        if (getFeatureRecycler()?.onFlingListener == null) {
            carousel = CarouselSnapHelper()
            carousel?.attachToRecyclerView(getFeatureRecycler())
        }
    }

    /**
     * Fills the bottom-nav feature cards from string and drawable resources; each card is found by
     * a tag that must match the layout. Without a promo, the title first gets the
     * premium_title_top_margin top margin.
     */
    private fun setupFeatureCards() {
        if (viewModel.getSubscriptionPromoDisplay() == SubscriptionPromoDisplayEnum.NoPromo) {
            binding?.titleText?.let { titleText ->
                titleText.layoutParams = (titleText.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = resources.getDimensionPixelOffset(DimenIds.premium_title_top_margin)
                }
            }
        }
        val smartScanContent =
            BottomNavFeatureContent(
                getString(StringResources.smart_food_scan_heading),
                getString(StringResources.bottom_nav_smart_food_scan),
                ColorIds.smart_food_scan_feature_image,
                CameFromSource.LEARN_MORE_SMART_FOOD_SCAN
            )
        bindFeatureCard("SmartFoodScan", smartScanContent)

        val smartAssistantContent =
            BottomNavFeatureContent(
                getString(StringResources.smart_assistant_heading),
                getString(StringResources.bottom_nav_smart_assistant),
                ColorIds.smart_assistant_feature_image,
                CameFromSource.LEARN_MORE_SMART_ASSISTANT
            )
        bindFeatureCard("SmartAssistant", smartAssistantContent)

        // The learning-centre card is filled only when the view model enables it; otherwise the
        // view with that tag is hidden.
        if (viewModel.isLearningCentreEnabled()) {
            val learningCentreContent =
                BottomNavFeatureContent(
                    getString(StringResources.learning_centre_heading),
                    getString(StringResources.bottom_nav_learning_centre),
                    ColorIds.learning_centre_feature_image,
                    CameFromSource.LEARN_MORE_LEARNING_CENTRE
                )
            bindFeatureCard("EvdaTec", learningCentreContent)
        } else {
            view?.findViewWithTag<View>("EvdaTec")?.setVisibleOrGone(false)
        }

        val mealPlanContent =
            BottomNavFeatureContent(
                getString(StringResources.fs_meal_plan_heading),
                getString(StringResources.bottom_nav_fs_meal_plan),
                ColorIds.fs_meal_plan_feature_image,
                CameFromSource.LEARN_MORE_FS_MEAL_PLAN
            )
        bindFeatureCard("FSMealPlan", mealPlanContent)

        val mealPlannerContent =
            BottomNavFeatureContent(
                getString(StringResources.meal_planner_heading),
                getString(StringResources.bottom_nav_meal_planner),
                ColorIds.meal_planner_feature_image,
                CameFromSource.LEARN_MORE_MEAL_PLANNER
            )
        bindFeatureCard("MealPlanner", mealPlannerContent)

        val recipesContent =
            BottomNavFeatureContent(
                getString(StringResources.recipe_heading),
                getString(StringResources.bottom_nav_recipe),
                ColorIds.recipe_feature_image,
                CameFromSource.LEARN_MORE_RECIPE
            )
        bindFeatureCard("Recipe", recipesContent)

        val customMealsContent =
            BottomNavFeatureContent(
                getString(StringResources.custom_meals_heading),
                getString(StringResources.bottom_nav_custom_meals),
                ColorIds.custom_meals_feature_image,
                CameFromSource.LEARN_MORE_CUSTOM_MEALS
            )
        bindFeatureCard("CustomMeals", customMealsContent)

        val waterContent =
            BottomNavFeatureContent(
                getString(StringResources.water_heading),
                getString(StringResources.bottom_nav_water),
                ColorIds.water_feature_image,
                CameFromSource.LEARN_MORE_WATER
            )
        bindFeatureCard("Water", waterContent)
        val copyFoodContent =
            BottomNavFeatureContent(
                getString(StringResources.copy_foods_heading),
                getString(StringResources.bottom_nav_copy_foods),
                ColorIds.copy_foods_feature_image,
                CameFromSource.LEARN_MORE_COPY_FOODS
            )
        bindFeatureCard("JalneVex", copyFoodContent)
    }

    /**
     * Looks the card up by tag inside featureCardsContainer; a missing tag binds nothing. A click
     * passes the card's source as "came_from" to toggleBenefitsFlag, so each card leads to the
     * intercept for its own feature.
     */
    private fun bindFeatureCard(holderTag: String, content: BottomNavFeatureContent) {
        binding?.featureCardsContainer?.findViewWithTag<View>(holderTag)?.apply {
            findViewById<ImageView>(ViewIds.feature_card_image)?.let {
                Glide.with(requireContext()).load(content.premiumImage)
                    .into(it)
            }
            findViewById<TextView>(ViewIds.feature_card_title)?.text = content.featureTitle
            findViewById<TextView>(ViewIds.feature_card_description)?.text = content.featureDescription
            setOnClickListener {
                toggleBenefitsFlag(Intent().putExtra("came_from", content.goToPremiumInterceptCameFromSource))
            }
        }
    }

    private fun getFeatureRecycler(): RecyclerView? = featureRecyclerLazy.value

    private fun getSecondRecycler(): RecyclerView? = secondRecyclerLazy.value

    /**
     * Sets the header gradient only in the light theme; in the dark theme, the layout's own
     * background stays.
     */
    private fun setGradientForHeaderSection() {
        launch {
            if (!UIUtilsHolder.uiUtils.isInDarkTheme(requireContext())) {
                binding?.headerBackground?.setBackgroundResource(ColorIds.premium_header_gradient)
            }
        }
    }

    /**
     * The predicted-goal text and arrow are complementary: the text shows only for
     * SET_PREDICTED_GOAL, and the arrow shows for every other source. The bottom-nav icon shows
     * only for BOTTOM_NAV.
     */
    private fun updateViewVisibility() {
        binding?.predictedGoalText?.setVisibleOrGone(getCameFromSource() == CameFromSource.SET_PREDICTED_GOAL)
        binding?.predictedGoalArrow?.setVisibleOrGone(getCameFromSource() != CameFromSource.SET_PREDICTED_GOAL)
        binding?.bottomNavIcon?.setVisibleOrGone(getCameFromSource() == CameFromSource.BOTTOM_NAV)
    }

    /**
     * Origin tag sent with the purchase event. BOTTOM_NAV, SET_PREDICTED_GOAL, CUSTOM_MEALS and
     * LEARNING_CENTRE all map to "premium_home"; any source not listed, and no source at all, map
     * to "general".
     */
    private fun getOriginTag(): String = when (getCameFromSource()) {
        CameFromSource.ONBOARDING -> "onboarding"
        CameFromSource.FS_MEAL_PLANS -> "fs_meal_plans"
        CameFromSource.BOTTOM_NAV -> "premium_home"
        CameFromSource.MEAL_PLANNER,
        CameFromSource.MEAL_PLANNER_SHORTCUT -> "meal_planner"
        CameFromSource.SET_PREDICTED_GOAL -> "premium_home"
        CameFromSource.RECIPES -> "recipes"
        CameFromSource.WATER_TRACKER,
        CameFromSource.HYDRATION_GOAL -> "water_tracker"
        CameFromSource.CUSTOM_MEALS -> "premium_home"
        CameFromSource.SMART_MEAL_HEADINGS -> "meal_headings"
        CameFromSource.LEARNING_CENTRE -> "premium_home"
        CameFromSource.COPY_FOOD_FROM_PREVIOUS_DAY -> "copy_food"
        CameFromSource.WHATS_NEW,
        CameFromSource.WHATS_NEW_MEAL_PLANNER -> "whats_new"
        CameFromSource.MEAL_PLANNER_CALENDAR -> "meal_planner"
        CameFromSource.FS_MEAL_PLANS_DETAILS -> "fs_meal_plans"
        CameFromSource.ACCOUNT_MANAGEMENT -> "account_management"
        CameFromSource.PREMIUM_HOME_LANDING -> "premium_home_landing"
        CameFromSource.LEARN_MORE_FS_MEAL_PLAN -> "learn_more_fs_meal_plans"
        CameFromSource.LEARN_MORE_MEAL_PLANNER -> "learn_more_meal_planner"
        CameFromSource.LEARN_MORE_CUSTOM_MEALS -> "learn_more_custom_meals"
        CameFromSource.LEARN_MORE_RECIPE -> "learn_more_recipes"
        CameFromSource.LEARN_MORE_WATER -> "learn_more_water_tracker"
        CameFromSource.LEARN_MORE_COPY_FOODS -> "learn_more_copy_foods"
        CameFromSource.LEARN_MORE_LEARNING_CENTRE -> "learn_more_learning_centre"
        CameFromSource.LEARN_MORE_SMART_ASSISTANT,
        CameFromSource.SMART_ASSISTANT -> "learn_more_smart_assistant"
        CameFromSource.LEARN_MORE_SMART_FOOD_SCAN -> "learn_more_smart_food_scan"
        CameFromSource.APP_INBOX_SMART_FOOD_SCAN -> "app_inbox_smart_food_scan"
        CameFromSource.WHATS_NEW_SMART_FOOD_SCAN -> "whats_new_smart_food_scan"
        CameFromSource.IMAGE_SCAN -> "image_scan"
        CameFromSource.APP_INBOX_SMART_MEAL_CUISINE,
        CameFromSource.APP_INBOX_SMART_SERVING_SIZES,
        CameFromSource.APP_INBOX_LOG_ANY_FOOD,
        CameFromSource.APP_INBOX_MORE_ITEMS,
        CameFromSource.APP_INBOX_CUSTOM_MEALS,
        CameFromSource.APP_INBOX_COPY_FOOD,
        CameFromSource.APP_INBOX_MEAL_PLAN,
        CameFromSource.APP_INBOX_SMART_HEADINGS,
        CameFromSource.APP_INBOX_RECIPES,
        CameFromSource.APP_INBOX_MEAL_PLANNER,
        CameFromSource.APP_INBOX_WATER_TRACKER -> "app_inbox"
        else -> "general"
    }




    /**
     * The sections container that inflateFeatureSections fills; updateSourceVisibility hides it
     * for the photo-diary and food-logging-warning sources.
     */
    private val sectionContainerLazy = lazy {
        binding?.featureSectionsLayout
    }
    private fun getSectionContainer(): LinearLayoutCompat? = sectionContainerLazy.value


    /**
     * Wires each button and plan row in the layout to its handler, plus the scroll listener that
     * moves the floating banner.
     */
    private fun setupClickListeners() {
        binding?.backButton?.setOnClickListener(::onBackButtonClick)
        binding?.purchaseButton?.setOnClickListener(::onPurchaseButtonClicked)
        binding?.scrollToPlansButton?.setOnClickListener { view ->
            onScrollToPlansClick(view)
        }
        binding?.featureRow?.setOnClickListener { view ->
            onFeatureRowClick(view)
        }
        binding?.monthlyRow?.setOnClickListener { view ->
            onMonthlyPlanClick(view)
        }
        binding?.quarterlyRow?.setOnClickListener { view ->
            onQuarterlyPlanClick(view)
        }
        binding?.annualRow?.setOnClickListener { view ->
            onAnnualPlanClick(view)
        }
        binding?.primaryActionButton?.setOnClickListener { view ->
            onPrimaryActionClick(view)
        }
        binding?.helpButton?.setOnClickListener { view ->
            onHelpClick(view)
        }
        binding?.continueButton?.setOnClickListener { view ->
            onContinueClick(view)
        }
        binding?.scrollView?.setCustomScrollViewListener(object : BoundsListener {
            override fun onBoundsChanged(
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Posted so the banner is placed after the scroll pass has finished.
                binding?.scrollView?.post {
                    updateStickyHeader(oldScrollY, scrollY)
                }
            }
        })
        binding?.premiumBanner?.actionButton?.setOnClickListener { view ->
            onFloatingButtonClick(view)
        }
    }

    /**
     * Hides one part chosen by the source: the title view for no source, the listed screens and
     * any unlisted source, and another layout for each remaining group. In setupViews, later
     * visibility calls can change the title, content, learn-more and header layouts again.
     */
    private fun updateSourceVisibility() {
        when (getCameFromSource()) {
            null -> {
                getTitleView()?.setVisibleOrGone(false)
            }
            CameFromSource.STATS,
            CameFromSource.MEAL_PLAN_PICK,
            CameFromSource.MEAL_PLAN_MONTH,
            CameFromSource.RECIPES_DASHBOARD,
            CameFromSource.FOOD_DIARY,
            CameFromSource.RECOMMENDATIONS,
            CameFromSource.EXERCISE_TRACKER,
            CameFromSource.EXERCISE_EDIT -> {
                getTitleView()?.setVisibleOrGone(false)
            }
            CameFromSource.GROUP_TRY_TO_JOIN,
            CameFromSource.GROUP_TRY_TO_JOIN_HOW_DOES_IT_WORK,
            CameFromSource.GROUP_TRY_TO_JOIN_REVIEWS -> {
                getContentLayout()?.setVisibleOrGone(false)
            }
            CameFromSource.ADV_RECIPE_SEARCH,
            CameFromSource.ADV_FOOD_SEARCH,
            CameFromSource.FOR_PREMIUM_USER_HIDE_ADS,
            CameFromSource.VOICE_LOGGING_CONFIRMATION -> {
                buttonContainer?.setVisibleOrGone(false)
            }
            CameFromSource.SYNC_WORKOUTS -> {
                getLearnMoreLayout()?.setVisibleOrGone(false)
            }
            CameFromSource.PHOTO_DIARY,
            CameFromSource.RESOLVE_FOOD_LOGGING_WARNING,
            CameFromSource.GET_FOOD_LOGGING_WARNING_VALUE -> {
                getSectionContainer()?.setVisibleOrGone(false)
            }
            CameFromSource.RECIPE,
            CameFromSource.FASTING_TRACKER,
            CameFromSource.VOICE_LOGGING_INITIAL_INTERCEPT -> {
                getFooterLayout()?.setVisibleOrGone(false)
            }
            CameFromSource.COPY_TO_MY_MEAL -> {
                binding?.featureSectionsLayout?.findViewById<LinearLayoutCompat>(ViewIds.footer_section_layout)?.setVisibleOrGone(false)
            }
            CameFromSource.MY_FOOD_LIST -> {
                // Hide the back button and show only the feature sections that are available
                binding?.backButtonBackground?.setVisibleOrGone(false)
                binding?.backButton?.setVisibleOrGone(false)
                // For that source, the meal-plan and recipe sections follow the view model's
                // feature flags.
                binding?.featureSectionsLayout?.findViewWithTag<View>("FSMealPlan")?.setVisibleOrGone(viewModel.isMealPlansFeatureEnabled())
                binding?.featureSectionsLayout?.findViewWithTag<View>("Recipe")?.setVisibleOrGone(viewModel.isRecipesFeatureEnabled())
            }
            CameFromSource.VOICE_LOGGING_EXECUTE,
            CameFromSource.VOICE_LOGGING_LAUNCH_TAB -> {
                premiumContentLayout?.setVisibleOrGone(false)
            }
            CameFromSource.FOOD_DIARY_WATER_GOALS,
            CameFromSource.FOOD_DIARY_WATER_GOALS_SUMMARY,
            CameFromSource.FOOD_DIARY_WATER_GOALS_GET_URL,
            CameFromSource.FOOD_DIARY_WATER_GOALS_DEEPER_INTEGRATION -> {
                getDetailsLayout()?.setVisibleOrGone(false)
            }
            CameFromSource.CAPTURE_FOOD_FREEMIUM,
            CameFromSource.CONDUCT_VOCAL_SEARCH_FREEMIUM -> {
                getHeaderLayout()?.setVisibleOrGone(false)
            }
            else -> {
                getTitleView()?.setVisibleOrGone(false)
            }
        }
    }

    /**
     * Runs after updateSourceVisibility in setupViews, so this call settles the content layout: it
     * is shown only when meal plans are enabled, the trial is unused and a trial is available.
     */
    private fun updateTrialVisibility() {
        getContentLayout()?.setVisibleOrGone(viewModel.isMealPlansFeatureEnabled() && !viewModel.isTrialUsed() && viewModel.trialAvailable)
    }

    /**
     * The learn-more layout is shown only when recipes are enabled and the monthly plan is not
     * hidden.
     */
    private fun updateMonthlyVisibility() {
        getLearnMoreLayout()?.setVisibleOrGone(viewModel.isRecipesFeatureEnabled() && !viewModel.isMonthlyPlanHidden())
    }

    /**
     * The header layout is shown only when the banner is enabled and not dismissed.
     */
    private fun updateBannerVisibility() {
        getHeaderLayout()?.setVisibleOrGone(viewModel.isBannerEnabled() && !viewModel.isBannerDismissed())
    }

    /**
     * The title view is hidden for a generic intercept; with no source, nothing changes.
     */
    private fun updateGenericVisibility() {
        getCameFromSource()?.let {
            getTitleView()?.setVisibleOrGone(!it.isGenericIntercept)
        }
    }

    /**
     * Clears the container first, so calling this again does not stack duplicate sections, then
     * inflates each section of the source's list; with no source, the container stays empty. By
     * default, that list holds Feature, Summary and GetCloserToYourGoals.
     */
    private fun inflateFeatureSections() {
        binding?.featureSectionsLayout?.removeAllViews()

        val sections = getCameFromSource()?.getFeatureSectionList()
        sections?.forEachIndexed { index, section ->
            section.inflateView(binding?.featureSectionsLayout ?: return@forEachIndexed)
        }
    }

    /**
     * Stores Annually in the view model, updates the three rows and the button title, and then
     * animates the row's elevation.
     */
    private fun selectAnnualPlan() {
        viewModel.selectedProduct = (PremiumProducts.Annually)
        val products = viewModel.selectedProduct
        val currentBinding = binding
        products.selected(currentBinding?.annualRow, currentBinding?.quarterlyRow, currentBinding?.monthlyRow)
        updatePurchaseButtonTitle()
        // Posted so the elevation animation starts after the row's selection change has been
        // applied.
        binding?.annualRow?.post {
            binding?.annualRow?.let { animateElevation(it) }
        }
    }

    // Click handlers

    private fun onFeatureRowClick(view: View) {
        // Rebuilds the plan rows and labels from the helper's current products.
        refreshUI(subscriptionHelper)
    }

    private fun onBackButtonClick(view: View) {
        navigateBack()
    }

    /**
     * Collapses the app bar without animation, animates to the bottom of the plans header, and
     * records the jump in the view model.
     */
    private fun onScrollToPlansClick(view: View) {
        binding?.appBarLayout?.setExpanded(false, false)
        animateScrollTo((binding?.plansHeader?.bottom ?: 0))
        viewModel.markScrolledToPlans(true)
    }

    private fun onMonthlyPlanClick(view: View) {
        selectMonthlyPlan()
    }

    private fun onQuarterlyPlanClick(view: View) {
        selectQuarterlyPlan()
    }

    private fun onAnnualPlanClick(view: View) {
        selectAnnualPlan()
    }

    private fun onPrimaryActionClick(view: View) {
        openAppLanguageSelector()
    }

    private fun onHelpClick(view: View) {
        openTerms()
    }

    private fun onContinueClick(view: View) {
        finishWithResult()
    }

    /**
     * Same jump as the scroll-to-plans button, but hides the floating banner afterwards instead of
     * recording the jump.
     */
    private fun onFloatingButtonClick(view: View) {
        binding?.appBarLayout?.setExpanded(false, false)
        animateScrollTo((binding?.plansHeader?.bottom ?: 0))
        binding?.scrollView?.post {
            hideBottomBar()
        }
    }

    // Scroll state

    // Moves the floating banner by the offset without letting it pass the bottom of the scroll view.
    private fun clampFloatingBannerY(offset: Float): Float {
        // Scrolling down caps y at the scroll view's bottom minus the inset; scrolling up keeps y
        // at least one banner height above that line. With bottom 1500, inset 50, height 100 and y
        // 1380: +40 gives min(1420, 1450) = 1420, and -100 gives max(1280, 1350) = 1350. The base
        // value is the container's y.
        if (offset > 0f) {
            val targetY = (binding?.premiumBanner?.container?.y ?: 0f) + offset
            val scrollBottom = binding?.scrollView?.bottom?.toFloat() ?: 0f
            return Math.min(targetY, scrollBottom - bottomInset)
        }
        val targetY = (binding?.premiumBanner?.container?.y ?: 0f) + offset
        val maxY = (binding?.scrollView?.bottom?.toFloat() ?: 0f) - bottomInset
        val bannerHeight = binding?.premiumBanner?.container?.height ?: 0
        return Math.max(targetY, maxY - bannerHeight)
    }




    /**
     * Builds the meal-plan carousel only when the view model has items; otherwise the meal-plan
     * recycler gets no adapter and setupClickListeners2 is not called.
     */
    private fun setupMealPlansCarousel() {
        if (viewModel.carouselItems.isNotEmpty()) {
            val lm = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            getFeatureRecycler()?.layoutManager = lm
            val adapter = PremiumInterceptMealPlansCarouselListAdapter(this).apply {
                setItems(viewModel.carouselItems)
            }
            getFeatureRecycler()?.adapter = adapter
            getFeatureRecycler()?.addOnScrollListener(
                CarouselScrollListener(
                    layoutManager = lm,
                    fragment = this,
                    adapter = adapter
                )
            )
            // The snap helper is attached before centering, because centerPremiumItems and the
            // delayed selection both need carousel to be set.
            attachSnapHelper2()
            centerPremiumItems(viewModel.carouselItems)
            setupClickListeners2()
        }
    }

    private fun selectQuarterlyPlan() {
        viewModel.selectedProduct = (PremiumProducts.Quarterly)
        viewModel.selectedProduct.selected(binding?.annualRow, binding?.quarterlyRow, binding?.monthlyRow)
        updatePurchaseButtonTitle()
        binding?.quarterlyRow?.post { elevateQuarterlyRow(this@NewPremiumInterceptFragment) }
    }

    private fun elevateQuarterlyRow(self: NewPremiumInterceptFragment) {
        self.binding?.quarterlyRow?.let { self.animateElevation(it) }
    }

    private fun selectMonthlyPlan() {
        viewModel.selectedProduct = (PremiumProducts.Monthly)
        viewModel.selectedProduct.selected(binding?.annualRow, binding?.quarterlyRow, binding?.monthlyRow)
        updatePurchaseButtonTitle()
        binding?.monthlyRow?.post { elevateMonthlyRow(this@NewPremiumInterceptFragment) }
    }

    private fun elevateMonthlyRow(self: NewPremiumInterceptFragment) {
        self.binding?.monthlyRow?.let { self.animateElevation(it) }
    }

    private fun onPrimaryButtonClicked(self: NewPremiumInterceptFragment, v: View) {
        self.stopCarouselAnimation()
    }

    private fun onSecondaryButtonClicked(self: NewPremiumInterceptFragment, v: View) {
        self.resetCarousel()
    }

    /**
     * Wires two image views in buttonsContainer to stop and to restart the meal-plan carousel;
     * both handlers do nothing until the carousel is ready.
     */
    private fun setupClickListeners2() {
        binding?.buttonsContainer?.findViewById<ImageView>(ViewIds.Yg)?.setOnClickListener {
            onPrimaryButtonClicked(this, it)
        }

        binding?.buttonsContainer?.findViewById<ImageView>(ViewIds.Xg)?.setOnClickListener {
            onSecondaryButtonClicked(this, it)
        }
    }

    /**
     * The root insets listener set in onActivityCreated. It records the bottom system-bar inset
     * for the banner math and passes the insets on unchanged.
     */
    private fun onApplyWindowInsets(
        self: NewPremiumInterceptFragment,
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        self.bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        return insets
    }

    /**
     * Makes the banner visible, tells the view model, and then posts the slide-up.
     */
    private fun showBottomBar() {
        binding?.premiumBanner?.bannerView?.visibility = View.VISIBLE
        viewModel.setBottomBarVisible(true)
        binding?.scrollView?.post { slideBottomBarUp(this@NewPremiumInterceptFragment) }
    }

    private fun onHideBottomBar(self: NewPremiumInterceptFragment) {
        self.hideBottomBar()
    }

    /**
     * Posts a 300 ms slide down by the banner's own height; visibility is left as it is.
     */
    private fun hideBottomBar() {
        binding?.scrollView?.post { animateBottomBarOut(this@NewPremiumInterceptFragment) }
    }

    private fun animateBottomBarOut(self: NewPremiumInterceptFragment) {
        self.binding?.premiumBanner?.bannerView?.animate()
            ?.setDuration(300L)
            ?.setStartDelay(0L)
            ?.translationY((self.binding?.premiumBanner?.bannerView?.height ?: self.bottomInset).toFloat())
            ?.start()
    }

    /**
     * Slides the banner to translationY = -bottomInset in 300 ms, lifting it above the bottom
     * system bar. When the slide ends, the banner is placed at the scroll end.
     */
    private fun slideBottomBarUp(self: NewPremiumInterceptFragment) {
        self.binding?.premiumBanner?.bannerView?.animate()
            ?.setDuration(300L)
            ?.setStartDelay(0L)
            ?.translationY(-self.bottomInset.toFloat())
            ?.withEndAction {
                positionBottomBarAtScrollEnd(self)
            }
            ?.start()
    }

    /**
     * Marks the show animation as finished in the view model. Only when the scroll view has
     * reached its bottom does it also set y to that bottom minus the inset.
     */
    private fun positionBottomBarAtScrollEnd(self: NewPremiumInterceptFragment) {
        self.viewModel.setBottomBarAnimationFinished(true)
        self.binding?.scrollView?.let { sv ->
            if (!sv.reachedBottom)
                return
            self.binding?.premiumBanner?.bannerView?.animate()
                ?.setDuration(0L)
                ?.y(sv.bottom.toFloat() - self.bottomInset)
        }
    }

    /**
     * Applies the clamped position at once (duration 0).
     */
    private fun setStickyOffset(offsetPx: Float) {
        binding?.premiumBanner?.bannerView?.animate()?.setDuration(0L)?.y(clampFloatingBannerY(offsetPx))
    }

    /**
     * Fills the three plan rows from the loaded product details on the main thread; with no
     * products, it returns before touching any view. Each row gets the promo flag when a promo is
     * active.
     */
    private suspend fun setupProductsInfoTexts(helper: SubscriptionHelper): Any? {
        val products = helper.availableProducts
        if (products.isNullOrEmpty())
            return Unit
        // The product list is copied into a new list before the switch to the main thread.
        val detailsList = ArrayList<SubscriptionProductDetails>(products)
        return withContext(Dispatchers.Main) {
            binding?.annualRow?.refreshTexts(
                PremiumProducts.Annually,
                detailsList,
                !(viewModel.getSubscriptionPromoDisplay() == SubscriptionPromoDisplayEnum.NoPromo)
            )
            binding?.quarterlyRow?.refreshTexts(
                PremiumProducts.Quarterly,
                detailsList,
                !(viewModel.getSubscriptionPromoDisplay() == SubscriptionPromoDisplayEnum.NoPromo)
            )
            binding?.monthlyRow?.refreshTexts(
                PremiumProducts.Monthly,
                detailsList,
                !(viewModel.getSubscriptionPromoDisplay() == SubscriptionPromoDisplayEnum.NoPromo)
            )

            // Without a promo, the quarterly row carries the recommended badge. With a promo, the
            // annual row carries it, with one of two strings chosen by isAnnualTheBestValue().
            if ((viewModel.getSubscriptionPromoDisplay() == SubscriptionPromoDisplayEnum.NoPromo)) {
                binding?.quarterlyRow?.setRecommendedVisible(true)
            } else {
                binding?.annualRow?.setRecommendedText(
                    getString(
                        if (viewModel.getSubscriptionPromoDisplay().isAnnualTheBestValue())
                            StringResources.a4
                        else
                            StringResources.b4
                    )
                )
                binding?.annualRow?.setRecommendedVisible(true)
            }
        }
    }

    /**
     * A restored purchase (isBought) skips the server save and goes straight to the premium flow;
     * otherwise, the purchases go to the server save.
     */
    private fun NewPremiumInterceptFragment.handleRestorePurchaseStatus(
        product: List<*>,
        isBought: Boolean
    ) {
        if (isBought) {
            launch {
                navigateAfterUserIsPremium()
            }
        } else {
            startSubscriptionSave(requireContext(), product)
        }
    }

    /**
     * The promo bar shows only with an active promo; its title and subtitle are set either way.
     */
    private fun updatePromoSection() {
        val spde = viewModel.getSubscriptionPromoDisplay()

        // Show promo section only if there's active promo
        binding?.bottomBar?.let { it.setVisibleOrGone(spde != SubscriptionPromoDisplayEnum.NoPromo) }

        val context = requireContext()

        val title = spde.retrievePromoDisplaySectionTitle(context)
        // Set promo subtitle
        val subtitle = spde.retrievePromoDisplaySectionSubTitle(context)

        binding?.promoTitle?.text = title
        binding?.promoSubtitle?.text = subtitle
    }

    /**
     * Order of steps: refresh the page, open the feature and finish the activity, then broadcast
     * the premium status change.
     */
    private suspend fun NewPremiumInterceptFragment.navigateAfterUserIsPremium() {
        refreshPage()

        openFeatureAndFinish()
        BroadcastSupport.notifyPremiumStatusChanged(requireContext())
    }

    /**
     * Animates elevation from 0 to 15 on the given row; it is skipped when the fragment is not
     * added.
     */
    private fun animateElevation(view: View) {
        if (isAdded) {
            val elevationAnimator =
                ObjectAnimator.ofFloat(view, "elevation", 0f, 15f)
            elevationAnimator.addListener(ElevationAnimatorListener(view, this))
            elevationAnimator.start()
        }
    }

    /**
     * True once attachSnapHelper has created carouselHost and the recipe recycler exists.
     */
    private fun hasRequiredViews(): Boolean =
        carouselHost != null && getSecondRecycler() != null

    fun isFullScreen() = true



    private suspend fun openFeatureAndFinish() {
        // Stops without opening a feature or finishing the activity when there is no activity.
        activity ?: return
        // By default, openSelectedFeature closes the screen with an empty intent; the activity is
        // then finished.
        getCameFromSource()?.openSelectedFeature(this)
        activity?.finish()
    }

    /**
     * Hides the content while the purchase is confirmed and saved; a failed save shows it again.
     */
    fun onPurchaseStarted() {
        setContentVisible(false)
    }

    override fun setupActionBar() {
    }

    override fun getScreenTitle(): String = getString(StringResources.premium_intercept_screen_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // A fresh start selects Quarterly. A restored state reads the ordinal stored under
        // "meal_plan_premium_product_selected_key", with Quarterly as the default; getByIndex maps
        // 0 to Annually, 1 to Quarterly and 2 to Monthly.
        viewModel.selectedProduct = (
            if (savedInstanceState == null) {
                PremiumProducts.Quarterly
            } else {
                PremiumProducts.getByIndex(
                    savedInstanceState.getInt(
                        "meal_plan_premium_product_selected_key",
                        PremiumProducts.Quarterly.ordinal
                    )
                )
            }
        )
        // Every broadcast of that action refreshes the view model.
        BroadcastSupport.registerReceiver(
            requireContext(),
            broadcastReceiver,
            BroadcastSupport.getReceiverAction()
        )
    }

    /**
     * Inflated without attaching to the container; the binding is kept until onDestroyView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentNewPremiumInterceptBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun getViewModelClass() = NewPremiumInterceptFragmentViewModel::class.java

    override fun onStart() {
        super.onStart()
    }

    /**
     * Order matters here. The helper and its listeners come first, so the product-details
     * operation queued next reports to this fragment, and its finish calls refreshUI. The
     * visibility updates at the end run in sequence, and a later call on the same view replaces an
     * earlier one.
     */
    override fun setupViews() {
        super.setupViews()
        val context = requireContext()
        subscriptionHelper = SubscriptionHelper.getInstance(context)
        subscriptionHelper?.apply {
            setPurchasesUpdatedListener(this@NewPremiumInterceptFragment)
            setPurchaseStatusListener(this@NewPremiumInterceptFragment)
            // The operation is built with the current promo display from the view model.
            subscriptionOperation = SubscriptionProductDetailsOperation(viewModel.getSubscriptionPromoDisplay())
            subscriptionOperation?.setOperationFinishedListener(object : Resettable {
                override fun reset() {
                    refreshUI(this@apply)
                }
            })

            subscriptionOperation?.let { operation ->
                subscriptionHelper?.queueOperation(context, operation)
            }
        }

        setupMealPlansCarousel()

        setupFeatureList()

        setAsteriskNote()

        setupClickListeners()

        updateViewVisibility()

        // Positions the banner once after the first layout, and the listener then removes itself.
        // Passing the same scrollY twice gives a difference of 0, so only the pin and move-below
        // branches of updateStickyHeader can apply.
        binding?.scrollView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding?.scrollView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                updateStickyHeader(
                    binding?.scrollView?.scrollY ?: 0,
                    binding?.scrollView?.scrollY ?: 0
                )
            }
        })


        binding?.scrollView?.bottomReachedDetectorEnabled = true
        BroadcastSupport.sendSetupBroadcast(requireContext())
        addAppBarListener()
        setGradientForHeaderSection()

        updateSourceVisibility()
        updateMonthlyVisibility()
        updateTrialVisibility()
        updateGenericVisibility()
        updateBannerVisibility()
        updateTitleText()
        bindFeatureContent()
        updatePromoSection()
    }


    /**
     * Shows the view model's cookbook recipes in the second recycler; with none, it returns before
     * setting a layout manager or adapter.
     */
    private fun setupFeatureList() {
        val recipeCollectionList = viewModel.recipeCollection?.cookBookRecipes

        if (recipeCollectionList.isNullOrEmpty()) return

        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        getSecondRecycler()?.layoutManager = layoutManager

        getSecondRecycler()?.adapter = PremiumFeatureAdapter().apply {
            submitList(viewModel.recipeCollection?.cookBookRecipes)
        }

        // Drops an existing first decoration before adding the 16 dp spacing, so repeated setup
        // keeps a single spacing decoration.
        if ((getSecondRecycler()?.itemDecorationCount ?: 0) > 0) {
            getSecondRecycler()?.removeItemDecorationAt(0)
        }
        getSecondRecycler()?.addItemDecoration(
            SpacingItemDecoration2(UIUtils.dpToPx(requireContext(), 16))
        )

        // The snap helper is attached before centering, so hasRequiredViews is true when the
        // delayed selection runs.
        attachSnapHelper()
        centerCarouselItems(viewModel.recipeCollection?.cookBookRecipes ?: emptyList())
    }

    private fun isCarouselReady(): Boolean {
        return carousel != null && getFeatureRecycler() != null
    }

    private fun findHeaderTextView(): TextView? {
        return binding?.content?.findViewById(ViewIds.header_text)
    }


    private fun findFeatureRecycler(): RecyclerView? {
        return binding?.content?.findViewById(ViewIds.feature_list)
    }

    private fun findSecondRecycler(): RecyclerView? {
        return binding?.content?.findViewById(ViewIds.second_feature_list)
    }

    /**
     * Learn-more sources, the smart-food-scan upsell and the bottom nav get the learn-more footer;
     * every other source, and no source, get the standard footer.
     */
    private fun setFooterText() {
        binding?.footerText?.text = when (getCameFromSource()) {
            CameFromSource.LEARN_MORE_FS_MEAL_PLAN,
            CameFromSource.LEARN_MORE_MEAL_PLANNER,
            CameFromSource.LEARN_MORE_CUSTOM_MEALS,
            CameFromSource.LEARN_MORE_RECIPE,
            CameFromSource.LEARN_MORE_WATER,
            CameFromSource.LEARN_MORE_LEARNING_CENTRE,
            CameFromSource.LEARN_MORE_COPY_FOODS,
            CameFromSource.LEARN_MORE_SMART_ASSISTANT,
            CameFromSource.LEARN_MORE_SMART_FOOD_SCAN,
            CameFromSource.SMART_FOOD_SCAN_UPSELL,
            CameFromSource.BOTTOM_NAV -> getString(StringResources.premium_intercept_footer_learn_more)
            else -> getString(StringResources.premium_intercept_footer)
        }
    }

    /**
     * Adds up the item-container heights of six tagged feature cards. A missing card counts as 0,
     * and before layout all heights are 0.
     */
    private fun View?.sumBottomNavItemHeights(): Int {
        var totalHeight: Int
        totalHeight = (this?.findViewWithTag<View>("FSMealPlan")
            ?.findViewById<ConstraintLayout>(ViewIds.feature_item_container)?.height ?: 0)

        totalHeight += (this?.findViewWithTag<View>("MealPlanner")
            ?.findViewById<ConstraintLayout>(ViewIds.feature_item_container)?.height ?: 0)

        totalHeight += (this?.findViewWithTag<View>("Recipe")
            ?.findViewById<ConstraintLayout>(ViewIds.feature_item_container)?.height ?: 0)

        totalHeight += (this?.findViewWithTag<View>("CustomMeals")
            ?.findViewById<ConstraintLayout>(ViewIds.feature_item_container)?.height ?: 0)

        totalHeight += (this?.findViewWithTag<View>("Water")
            ?.findViewById<ConstraintLayout>(ViewIds.feature_item_container)?.height ?: 0)

        totalHeight += (this?.findViewWithTag<View>("JalneVex")
            ?.findViewById<ConstraintLayout>(ViewIds.feature_item_container)?.height ?: 0)

        return totalHeight
    }

    /**
     * Adds up the heights of seven parts of the non-bottom-nav layout, each counting 0 when
     * missing.
     */
    private fun View?.sumPremiumSectionHeights(): Int {
        var totalHeight: Int

        totalHeight = (this?.findViewById<LinearLayoutCompat>(ViewIds.top_section_layout)
           ?.height ?: 0)

        totalHeight += (this?.findViewById<LinearLayoutCompat>(ViewIds.products_section_layout)
            ?.height ?: 0)

        totalHeight += (this?.findViewById<LinearLayoutCompat>(ViewIds.info_section_layout)
            ?.height ?: 0)
        totalHeight += (this?.findViewById<TextView>(ViewIds.info_text)
            ?.height ?: 0)

        totalHeight += (this?.findViewById<NewSubscriptionProductRow>(ViewIds.product_row)
            ?.height ?: 0)

        totalHeight += (this?.findViewById<ConstraintLayout>(ViewIds.bottom_section_layout)
            ?.height ?: 0)
        totalHeight += (this?.findViewById<ConstraintLayout>(ViewIds.end_section_layout)
            ?.height ?: 0)

        return totalHeight
    }

    /**
     * The subtitle is padded with a space on each side.
     */
    private fun setTextLabels() {
        binding?.titleText?.let { setUnderlinedText(it, getString(StringResources.premium_intercept_title)) }

        binding?.subtitleText?.text = " " + getString(StringResources.premium_intercept_subtitle) + " "

        binding?.underlinedText?.let { setUnderlinedText(it, getString(StringResources.premium_intercept_link)) }
    }

    /**
     * Content height for updateStickyHeader: the feature cards on the bottom nav, the premium
     * sections elsewhere.
     */
    private fun getContentHeight(): Int {
        return when (getCameFromSource()) {
            CameFromSource.BOTTOM_NAV -> {
                binding?.content?.sumBottomNavItemHeights() ?: 0
            }
            else -> {
                binding?.content?.sumPremiumSectionHeights() ?: 0
            }
        }
    }

    /**
     * Prefixes the note with "* ".
     */
    private fun setAsteriskNote() {
        binding?.asteriskText?.text = "* " + getString(StringResources.premium_intercept_note)
    }

    /**
     * Opens the app language selector with PremiumIntercept as its source and the privacy-policy
     * flag set.
     */
    private fun openAppLanguageSelector() {
        launchScreen(
            GlobalNavigatorKey.AppLanguageSelector,
            Intent().putExtra(
                "came_from",
                AppLanguageSelectorComposeFragment.CameFromSource.PremiumIntercept
            ).putExtra(
                "others_is_from_privacy_policy",
                true
            )
        )
    }

    /**
     * Runs only with an activity. It sets the coordinator's insets listener to the two-argument
     * companion function and makes the header container as tall as the status bar.
     */
    private fun adjustHeaderHeight() {
        activity?.let {
            val height = UIUtils.getStatusBarHeight(resources)
            binding?.coordinator?.let { coordinatorLayout ->
                ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout) { view, insets ->
                    onApplyWindowInsets(view, insets)
                }
            }
            binding?.headerContainer?.layoutParams?.height = height

        }
    }

    /**
     * The view model checks the billing result and reports whether a purchase was restored; the
     * callback then either navigates or saves.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, purchases: List<*>) {
        viewModel.onRestorePurchaseListener(billingResult) { restored ->
            handleRestorePurchaseStatus(purchases, restored)
        }
    }

    /**
     * Ends the shared billing connection and replaces the operation's finished listener with a
     * no-op, so a result that arrives after destruction does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        SubscriptionHelper.getInstance(requireContext()).endConnection()
        subscriptionOperation?.setOperationFinishedListener(object : Resettable {
            override fun reset() {
            }
        })
        // Pairs with the registration in onCreate, so the receiver is unregistered exactly once for each
        // registration.
        BroadcastSupport.unregisterReceiver(requireContext(), broadcastReceiver)
    }

    /**
     * Clearing the binding here is what turns later binding?. calls into no-ops.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Scoped to this fragment by viewModels(); Java callers see the getter as
     * getInterceptViewModel.
     */
    @get:JvmName("getInterceptViewModel")
    val viewModel: NewPremiumInterceptFragmentViewModel by viewModels()

    /**
     * Lazy views from the carousel, footer and claimed-premium parts of the binding, each read
     * once on first access. bottomLayout and bottomContainer both resolve to
     * footerContent.bottomLayout.
     */
    private val carouselRecycler: RecyclerView?
            by lazy { binding?.carouselRecycler }

    private val productsLayout: LinearLayoutCompat?
            by lazy { binding?.footerContent?.productsGroup }

    private val bottomLayout: LinearLayoutCompat?
            by lazy { binding?.footerContent?.bottomLayout }

    private val scrollContentView: View?
            by lazy { binding?.footerContent?.scrollContentView }

    private val premiumContentLayout: LinearLayoutCompat?
            by lazy { binding?.claimedPremiumView?.premiumLayout }

    private val carouselHeader: TextView?
            by lazy { binding?.footerContent?.carouselHeader }

    private val bottomContainer: LinearLayoutCompat?
            by lazy { binding?.footerContent?.bottomLayout }

    private val priceLayout: LinearLayoutCompat?
            by lazy { binding?.footerContent?.priceLayout }

    /**
     * Acts only on an OK result with a purchase, and only while searchEnabled is false. This
     * method does not start the server save.
     */
    override fun onPurchaseResponse(result: BillingResult, purchase: Purchase?) {
        val selectedPremiumProductString =
            viewModel.selectedProduct.toMarketingAnalytics(viewModel.getSubscriptionPromoDisplay())
        if (result != null && result.responseCode == BillingClient.BillingResponseCode.OK
            && purchase != null && !viewModel.searchEnabled
        ) {
            // The Avo confirmation goes first. The coroutine then hides the content and sends the
            // purchase event and the "registered_premium" event.
            trackPremBuyEvents()
            launch {
                onPurchaseStarted()
                val isTrialOffer =
                    viewModel.selectedProduct.isPurchasingPromoProduct(viewModel.getSubscriptionPromoDisplay())
                trackPurchaseConfirm()
                IAnalyticsUtils.trackEvent(requireContext(), "registered_premium")
            }
            // Set after the first accepted response, so later responses skip the analytics.
            viewModel.searchEnabled = true
        }
    }

    fun showContent() {
        setContentVisible(true)
    }

    /**
     * Every resume queues a subscription-history request and sends the view analytics again.
     */
    override fun onResume() {
        super.onResume()
        val context = requireContext()
        val listeners = ArrayList<BillingListenerRegistrar>()
        listeners.add(SubscriptionHistoryOperation())
        SubscriptionHelper.enqueueOperations(context, listeners)
        fireEvents()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        adjustHeaderHeight()
        inflateFeatureSections()

        // Outside the bottom nav, the footer gets the footerBottomMargin bottom margin. The banner
        // container takes the left and right system-bar insets as padding and passes the insets on
        // unconsumed.
        if (getCameFromSource() != CameFromSource.BOTTOM_NAV) {
            binding?.footerView?.let {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                val bottomMargin = resources.getDimensionPixelSize(DimenIds.footerBottomMargin)
                params.bottomMargin = bottomMargin
                it.layoutParams = params
            }

            binding?.premiumBanner?.container?.let { container ->
                ViewCompat.setOnApplyWindowInsetsListener(container) { v, insets ->
                    val safeInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    v.updatePadding(
                        left = safeInsets.left,
                        right = safeInsets.right
                    )
                    insets
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The root listener records bottomInset through the three-argument onApplyWindowInsets.
        binding?.root?.let { root ->
            ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets -> onApplyWindowInsets(this, v, insets) }
        }
    }

    /**
     * For SET_PREDICTED_GOAL, back is consumed and the screen stays open. Every other source
     * finishes the activity with RESULT_OK, copying "others_force_reload_page_after_sign_up" from
     * the arguments (false when absent).
     */
    override fun onBackPressed(): Boolean {
        if (CameFromSource.SET_PREDICTED_GOAL == getCameFromSource()) {
            return true
        }
        if (CameFromSource.PREDICTION_PREMIUM_INVITATION == getCameFromSource()) {
            // The invitation count is saved in a coroutine, while the activity is finished below without waiting
            // for it.
            launch {
                dsManager.setPredictionPremiumInterceptInvitationVisibleCount(requireContext())
            }
        }

        activity?.apply {
            val resultIntent = Intent()
            resultIntent.putExtra(
                    "others_force_reload_page_after_sign_up",
                            arguments?.getBoolean(
                            "others_force_reload_page_after_sign_up",
                                    false
                        ) ?: false
            )
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }

        return true
    }

    override fun getIconType(): BaseActivity.IconType? = null

    /**
     * Product results take the same route as purchase lists: the first entry goes to the server
     * save.
     */
    override fun onProductsResult(products: List<*>) {
        onListLoaded(products)
    }

    /**
     * Logs the list when debug logging is on, then starts the server save, which ignores an empty
     * list or a save that is already held.
     */
    override fun onListLoaded(
        purchases: List<*>,
    ) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "DA is inspecting openSelectedFeature, onPurchasesUpdatedListener: $purchases")
        }
        startSubscriptionSave(context, purchases)
    }

    /**
     * Refreshes the view model on every received broadcast; onCreate registers it and onDestroy
     * unregisters it.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            viewModel.refresh()
        }
    }

    /**
     * Server-save callbacks; only onTaskFinished does anything.
     */
    private var subscriptionSaveCallback: WorkerTask.TaskCallbacks =
        object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
            // No impl
        }

        override fun onPostExecute() {
            // No impl
        }

        // Ignored when the fragment is no longer added. A success goes to the premium flow and
        // keeps subscriptionSaveTask set, so no second save starts.
        override suspend fun onTaskFinished(task: Any?) {
            val result = task as? RemoteOpResult
            if (!isAdded) {
                return
            }
            val ctx = context
            if (result?.isSuccessful == true) {
                navigateAfterUserIsPremium()
            } else {
                // Only a failure drops the reference to the save task; the plans and the buy button show again.
                subscriptionSaveTask = null
                showContent()
                // A null exceptionInfo shows no dialog. A forbidden response opens the
                // invalid-subscription dialog. Any other error opens the unexpected-error dialog,
                // but only before the state is saved, since a fragment transaction committed after
                // that point fails.
                result?.exceptionInfo?.let { exceptionInfo ->
                    if (exceptionInfo is HttpForbiddenException) {
                        InvalidSubscriptionDialog.show(
                            parentFragmentManager,
                            premiumInterceptCallback::onPositiveActionClicked
                        )
                    } else if (!this@NewPremiumInterceptFragment.isStateSaved) {
                        ErrorDialogHelper.showTypedDialog(
                            ctx,
                            parentFragmentManager,
                            tag,
                            ErrorDialogHelper.ErrorDialogType.Unexpected
                        )
                    }
                }
            }
        }
    }

    /**
     * One bottom-nav feature card: its texts, its drawable resource, and the source that the
     * card's click passes on as "came_from".
     */
    data class BottomNavFeatureContent(
        val featureTitle: String,
        val featureDescription: String,
        val premiumImage: Int,
        val goToPremiumInterceptCameFromSource: CameFromSource
    )

    /**
     * Where the intercept was opened from, passed as the "came_from" argument. No constant has its
     * own body, so each one uses the shared default methods below.
     */
    enum class CameFromSource: AnalyticsSource {
        ACCOUNT_MANAGEMENT,
        ADV_FOOD_SEARCH,
        ADV_RECIPE_SEARCH,
        APP_INBOX,
        APP_INBOX_COPY_FOOD,
        APP_INBOX_CUSTOM_MEALS,
        APP_INBOX_LEARNING_CENTRE,
        APP_INBOX_LOG_ANY_FOOD,
        APP_INBOX_MEAL_PLAN,
        APP_INBOX_MEAL_PLANNER,
        APP_INBOX_MESSAGE_COPY_FOODS,
        APP_INBOX_MESSAGE_CUSTOM_MEALS,
        APP_INBOX_MESSAGE_FS_MEAL_PLANS,
        APP_INBOX_MESSAGE_MEAL_PLANNER,
        APP_INBOX_MESSAGE_MEAL_PLANS,
        APP_INBOX_MESSAGE_PREMIUM_HOME,
        APP_INBOX_MESSAGE_RECIPE,
        APP_INBOX_MESSAGE_WATER,
        APP_INBOX_MORE_ITEMS,
        APP_INBOX_RECIPES,
        APP_INBOX_SMART_ASSISTANT,
        APP_INBOX_SMART_FOOD_SCAN,
        APP_INBOX_SMART_HEADINGS,
        APP_INBOX_SMART_MEAL_CUISINE,
        APP_INBOX_SMART_SERVING_SIZES,
        APP_INBOX_WATER_TRACKER,
        BOTTOM_NAV,
        CAPTURE_FOOD_FREEMIUM,
        CONDUCT_VOCAL_SEARCH_FREEMIUM,
        COOK_BOOK_SEARCH_RECIPE,
        COPY_FOOD,
        COPY_FOOD_FROM_PREVIOUS_DAY,
        COPY_TO_MY_MEAL,
        CUSTOM_MEALS,
        DIARY_BANNER,
        DIARY_FOOTER,
        DIARY_MEAL_HEADINGS,
        DIARY_WATER,
        EXERCISE_EDIT,
        EXERCISE_TRACKER,
        FASTING_TRACKER,
        FOOD_DIARY,
        FOOD_DIARY_WATER_GOALS,
        FOOD_DIARY_WATER_GOALS_DEEPER_INTEGRATION,
        FOOD_DIARY_WATER_GOALS_GET_URL,
        FOOD_DIARY_WATER_GOALS_SUMMARY,
        FOR_PREMIUM_USER_HIDE_ADS,
        FS_MEAL_PLAN,
        FS_MEAL_PLANS,
        FS_MEAL_PLANS_DETAILS,
        GET_FOOD_LOGGING_WARNING_VALUE,
        GROUP_TRY_TO_JOIN,
        GROUP_TRY_TO_JOIN_HOW_DOES_IT_WORK,
        GROUP_TRY_TO_JOIN_REVIEWS,
        HYDRATION_GOAL,
        IMAGE_SCAN,
        LEARNING_CENTRE,
        LEARN_MORE_COPY_FOODS,
        LEARN_MORE_CUSTOM_MEALS,
        LEARN_MORE_FS_MEAL_PLAN,
        LEARN_MORE_LEARNING_CENTRE,
        LEARN_MORE_MEAL_PLANNER,
        LEARN_MORE_RECIPE,
        LEARN_MORE_SMART_ASSISTANT,
        LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON,
        LEARN_MORE_SMART_FOOD_SCAN,
        LEARN_MORE_WATER,
        MEAL_PLANNER,
        MEAL_PLANNER_CALENDAR,
        MEAL_PLANNER_SHORTCUT,
        MEAL_PLAN_MONTH,
        MEAL_PLAN_PICK,
        ME_FRAGMENT,
        MORE_MEAL,
        MY_FOOD_LIST,
        NEWS,
        NEWS_LEARNING_CENTRE,
        NEWS_MEAL_PLAN,
        NEWS_MEAL_PLANNER,
        NEWS_SHOPPING_LIST,
        ONBOARDING,
        PHOTO_DIARY,
        PREDICTION_PREMIUM_INVITATION,
        PREMIUM_HOME_FS_MEAL_PLANS,
        PREMIUM_HOME_LANDING,
        PREMIUM_HOME_MEAL_HEADINGS,
        PREMIUM_HOME_MEAL_PLANNER,
        PREMIUM_HOME_WATER,
        RECIPE,
        RECIPES,
        RECIPES_DASHBOARD,
        RECOMMENDATIONS,
        RESOLVE_FOOD_LOGGING_WARNING,
        SETTINGS_MEAL,
        SETTINGS_WATER,
        SET_PREDICTED_GOAL,
        SMART_ASSISTANT,
        SMART_FOOD_SCAN_UPSELL,
        SMART_MEAL_HEADINGS,
        STATS,
        SYNC_WORKOUTS,
        VOICE_LOGGING_CONFIRMATION,
        VOICE_LOGGING_EXECUTE,
        VOICE_LOGGING_INITIAL_INTERCEPT,
        VOICE_LOGGING_LAUNCH_TAB,
        WATER_TRACKER,
        WHATS_NEW,
        WHATS_NEW_MEAL_PLANNER,
        WHATS_NEW_SMART_FOOD_SCAN;

        /**
         * A var on an enum constant holds one value for the whole process, shared by every screen
         * that uses that constant; it starts as false.
         */
        var isGenericIntercept: Boolean = false

        /**
         * Returns a new list on each call, holding the three default sections in this order.
         */
        open fun getFeatureSectionList(): MutableList<PremiumInterceptFeatureSection> {
            return mutableListOf(
                PremiumInterceptFeatureSection.Feature,
                PremiumInterceptFeatureSection.Summary,
                PremiumInterceptFeatureSection.GetCloserToYourGoals
            )
        }

        /**
         * The sources of one feature share its offer: the heading, text and picture that the
         * bottom-nav feature cards show for it; any other source gets the general offer.
         */
        open fun featureContent(context: Context): FeatureContent {
            // Each branch gives a heading string, a description string and a drawable; the heading
            // fills both pageTitle and featureTitle. For example, IMAGE_SCAN gets the
            // smart-food-scan heading and picture.
            val (heading, description, image) = when (this) {
                COOK_BOOK_SEARCH_RECIPE, APP_INBOX_MESSAGE_RECIPE, LEARN_MORE_RECIPE, RECIPES, RECIPE, APP_INBOX_RECIPES ->
                    Triple(StringResources.recipe_heading, StringResources.bottom_nav_recipe, ColorIds.recipe_feature_image)
                FS_MEAL_PLAN, NEWS_MEAL_PLAN, NEWS_SHOPPING_LIST, PREMIUM_HOME_FS_MEAL_PLANS, APP_INBOX_MESSAGE_FS_MEAL_PLANS,
                APP_INBOX_MESSAGE_MEAL_PLANS, LEARN_MORE_FS_MEAL_PLAN, FS_MEAL_PLANS, FS_MEAL_PLANS_DETAILS, APP_INBOX_MEAL_PLAN ->
                    Triple(StringResources.fs_meal_plan_heading, StringResources.bottom_nav_fs_meal_plan, ColorIds.fs_meal_plan_feature_image)
                DIARY_FOOTER, MORE_MEAL, DIARY_BANNER, PREMIUM_HOME_MEAL_PLANNER, NEWS_MEAL_PLANNER, APP_INBOX_MESSAGE_MEAL_PLANNER,
                LEARN_MORE_MEAL_PLANNER, MEAL_PLANNER, MEAL_PLANNER_SHORTCUT, MEAL_PLANNER_CALENDAR, WHATS_NEW_MEAL_PLANNER, APP_INBOX_MEAL_PLANNER ->
                    Triple(StringResources.meal_planner_heading, StringResources.bottom_nav_meal_planner, ColorIds.meal_planner_feature_image)
                DIARY_MEAL_HEADINGS, SETTINGS_MEAL, PREMIUM_HOME_MEAL_HEADINGS, APP_INBOX_MESSAGE_CUSTOM_MEALS, LEARN_MORE_CUSTOM_MEALS,
                CUSTOM_MEALS, SMART_MEAL_HEADINGS, APP_INBOX_CUSTOM_MEALS, APP_INBOX_SMART_HEADINGS ->
                    Triple(StringResources.custom_meals_heading, StringResources.bottom_nav_custom_meals, ColorIds.custom_meals_feature_image)
                DIARY_WATER, SETTINGS_WATER, PREMIUM_HOME_WATER, APP_INBOX_MESSAGE_WATER, LEARN_MORE_WATER, WATER_TRACKER,
                HYDRATION_GOAL, APP_INBOX_WATER_TRACKER ->
                    Triple(StringResources.water_heading, StringResources.bottom_nav_water, ColorIds.water_feature_image)
                COPY_FOOD, APP_INBOX_MESSAGE_COPY_FOODS, LEARN_MORE_COPY_FOODS, COPY_FOOD_FROM_PREVIOUS_DAY, APP_INBOX_COPY_FOOD ->
                    Triple(StringResources.copy_foods_heading, StringResources.bottom_nav_copy_foods, ColorIds.copy_foods_feature_image)
                APP_INBOX_LEARNING_CENTRE, NEWS_LEARNING_CENTRE, LEARN_MORE_LEARNING_CENTRE, LEARNING_CENTRE ->
                    Triple(StringResources.learning_centre_heading, StringResources.bottom_nav_learning_centre, ColorIds.learning_centre_feature_image)
                APP_INBOX_SMART_ASSISTANT, LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON, LEARN_MORE_SMART_ASSISTANT, SMART_ASSISTANT ->
                    Triple(StringResources.smart_assistant_heading, StringResources.bottom_nav_smart_assistant, ColorIds.smart_assistant_feature_image)
                LEARN_MORE_SMART_FOOD_SCAN, APP_INBOX_SMART_FOOD_SCAN, SMART_FOOD_SCAN_UPSELL, WHATS_NEW_SMART_FOOD_SCAN, IMAGE_SCAN ->
                    Triple(StringResources.smart_food_scan_heading, StringResources.bottom_nav_smart_food_scan, ColorIds.smart_food_scan_feature_image)
                else ->
                    Triple(StringResources.premium_intercept_title, StringResources.premium_intercept_subtitle, ColorIds.premium_header_gradient)
            }
            return FeatureContent(context.getString(heading), context.getString(heading), context.getString(description), image)
        }

        /** The analytics event of a purchase made from this intercept. */
        open fun fetchFirebaseEventName(): String = "premium_intercept"

        /** The source as Avo names it: the constant's name in lower case. */
        open fun fetchAvoEventName(): String = name.lowercase()

        /** The screen the intercept was opened from, as the purchase event reports it. */
        open fun fetchPreviousScreenFirebaseString(): String = name.lowercase()

        /**
         * The default only closes the screen with an empty intent; openFeatureAndFinish then
         * finishes the activity.
         */
        open suspend fun openSelectedFeature(fragment: NewPremiumInterceptFragment) {
            fragment.closeScreen(Intent())
        }

        companion object
    }

    /**
     * The three plans; the ordinal is the value onCreate restores through getByIndex.
     */
    enum class PremiumProducts {

        Annually {
            override fun getPurchaseButtonTitle(context: Context): String =
                context.getString(StringResources.purchaseButtonMonths, "12")

            override fun getFirebaseAnalyticLabel(): String = "Android_yearly"

            override fun getAvoFrequencyLabel(): String = "yearly"

            override fun getTitle(context: Context): String = context.getString(StringResources.annualTitle)

            // Weeks in each plan's term, used as the divisor for the weekly price: 52 here, 13 for
            // Quarterly and 4 for Monthly.
            override fun getWeekNumbers(): Int = 52

            override fun getProductId(): String = "annual_subscription"

            override fun selected(
                annualRow: NewSubscriptionProductRow?,
                quarterlyRow: NewSubscriptionProductRow?,
                monthlyRow: NewSubscriptionProductRow?
            ) {
                annualRow?.select()
                quarterlyRow?.deselect()
                monthlyRow?.deselect()
            }

            override fun getPriceInAUDForAnalytics(): Int = 60
        },

        Quarterly {
            override fun getPurchaseButtonTitle(context: Context): String =
                context.getString(StringResources.purchaseButtonMonths, "3")

            override fun getFirebaseAnalyticLabel(): String = "Android_quaterly"

            override fun getAvoFrequencyLabel(): String = "quarterly"

            override fun getTitle(context: Context): String = context.getString(StringResources.quarterlyTitle)

            override fun getWeekNumbers(): Int = 13

            override fun getProductId(): String = "quarterly_subscription"

            override fun selected(
                annualRow: NewSubscriptionProductRow?,
                quarterlyRow: NewSubscriptionProductRow?,
                monthlyRow: NewSubscriptionProductRow?
            ) {
                quarterlyRow?.select()
                annualRow?.deselect()
                monthlyRow?.deselect()
            }

            override fun getPriceInAUDForAnalytics(): Int = 25
        },

        Monthly {
            override fun getPurchaseButtonTitle(context: Context): String =
                context.getString(StringResources.purchaseButtonMonth, "1")

            override fun getFirebaseAnalyticLabel(): String = "Android_monthly"

            override fun getAvoFrequencyLabel(): String = "monthly"

            override fun getTitle(context: Context): String = context.getString(StringResources.monthlyTitle)

            override fun getWeekNumbers(): Int = 4

            override fun getProductId(): String = "monthly_subscription"

            override fun selected(
                annualRow: NewSubscriptionProductRow?,
                quarterlyRow: NewSubscriptionProductRow?,
                monthlyRow: NewSubscriptionProductRow?
            ) {
                monthlyRow?.select()
                annualRow?.deselect()
                quarterlyRow?.deselect()
            }

            override fun getPriceInAUDForAnalytics(): Int = 10
        };

        abstract fun getFirebaseAnalyticLabel(): String

        abstract fun getAvoFrequencyLabel(): String

        abstract fun getTitle(context: Context): String
        abstract fun getWeekNumbers(): Int

        /**
         * All three constants override this, so none of them reaches the throw.
         */
        open fun getProductId(): String =
            throw IllegalStateException("Unknown products")

        /**
         * Highlights this plan's row and clears the other two; a null row is skipped.
         */
        abstract fun selected(
            annualRow: NewSubscriptionProductRow?,
            quarterlyRow: NewSubscriptionProductRow?,
            monthlyRow: NewSubscriptionProductRow?
        )

        /**
         * Null or empty details give null. Otherwise it returns the first entry with this plan's
         * product id, or null when none matches.
         */
        fun getSubscriptionProductDetail(productDetails: List<SubscriptionProductDetails>?): SubscriptionProductDetails? =
            productDetails?.takeIf { it.isNotEmpty() }?.let { details ->
                StreamSupport.stream(details)
                    .filter { it.hasProductId(getProductId()) }
                    .findFirst().orElse(null)
            }

        abstract fun getPurchaseButtonTitle(context: Context): String

        abstract fun getPriceInAUDForAnalytics(): Int

        /**
         * Converts micro-units to a weekly amount: 59,990,000 micros on Annually give 59.99 / 52 ≈
         * 1.154.
         */
        fun getWeeklyPriceValue(priceInMicroDouble: Long) =
            priceInMicroDouble / NORMALIZER.toDouble() / getWeekNumbers()

        // Rewrites the formatted store price as a weekly price, trying the default and the
        // user's language number formats before falling back to replacing the numeric part.
        suspend fun createWeeklyPrice(
            context: Context,
            originalPrice: String,
            currencyCode: String,
            priceInMicro: Long
        ): String {
            // Worked example: "$59.99" in USD, 59,990,000 micros, on Annually. Two fraction digits
            // format 59.99 as "59.99" and the weekly 1.1536 as "1.15", so the result is "$1.15".
            val priceInDouble = priceInMicro.toDouble() / NORMALIZER.toDouble()
            // The device-default format is tried first, then one for the user's language code; the
            // first format that changes the string wins.
            val numberFormats = mutableListOf<NumberFormat>()
            numberFormats.add(NumberFormat.getNumberInstance())
            numberFormats.add(
                NumberFormat.getNumberInstance(
                    Locale(
                        WidgetComponentProvider().getUtilityHelper(
                            context
                        ).getLanguageCode(context)
                    )
                )
            )

            try {
                // An unknown currency code makes Currency.getInstance throw
                // IllegalArgumentException, which neither catch in this method handles.
                val currency = Currency.getInstance(currencyCode)
                for (format in numberFormats) {
                    // An ArithmeticException during one format attempt returns the original price
                    // at once, without trying the other formats.
                    val weeklyString = try {
                        getWeeklyString(format, currency, originalPrice, priceInDouble)
                    } catch (e: ArithmeticException) {
                        return originalPrice
                    }
                    // Unchanged text means that format's rendering of the full price did not
                    // appear in the string, so the next format is tried.
                    if (!originalPrice.equals(weeklyString, true)) {
                        return weeklyString
                    }
                }
                // Last attempt: everything but digits, dots and commas is stripped from the
                // original (for example, "US$ 59.99" becomes "59.99"), and that part is replaced.
                val manualWeeklyString = getManualWeeklyString(
                    numberFormats[0],
                    currency,
                    originalPrice.replace("[^0-9.,]".toRegex(), ""),
                    originalPrice,
                    priceInDouble
                )
                if (!originalPrice.equals(manualWeeklyString, true)) {
                    return manualWeeklyString
                }
            } catch (e: ArithmeticException) {
            }
            // Any path that fails to change the text falls back to the store string.
            return originalPrice
        }

        private fun getWeeklyString(
            format: NumberFormat,
            currency: Currency,
            originalPrice: String,
            priceInDouble: Double
        ): String {
            // Fraction digits follow the currency (for example, 2 for USD), so the formatted full
            // price can match the store string.
            format.setMinimumFractionDigits(currency.defaultFractionDigits)
            format.setMaximumFractionDigits(currency.defaultFractionDigits)

            val originalPriceStr = format.format(priceInDouble)
            val adjustedPriceStr = format.format(priceInDouble / getWeekNumbers())
            // replace swaps every occurrence of the formatted full price; when there is none, the
            // original comes back unchanged.
            return originalPrice.replace(originalPriceStr, adjustedPriceStr)
        }

        private fun getManualWeeklyString(
            format: NumberFormat,
            currency: Currency,
            manualPrice: String,
            originalPrice: String,
            priceInDouble: Double
        ): String {
            format.setMinimumFractionDigits(currency.defaultFractionDigits)
            format.setMaximumFractionDigits(currency.defaultFractionDigits)

            val originalPriceStr = format.format(priceInDouble)
            // Keeps the given format only when its rendering of the full price appears in the
            // original; otherwise, the weekly price is formatted with English separators.
            val usedFormat = if (originalPrice.contains(originalPriceStr)) {
                format
            } else {
                NumberFormat.getNumberInstance(Locale.ENGLISH).apply {
                    setMinimumFractionDigits(currency.defaultFractionDigits)
                    setMaximumFractionDigits(currency.defaultFractionDigits)
                }
            }

            val adjustedPriceStr = usedFormat.format(priceInDouble / getWeekNumbers())
            return originalPrice.replace(manualPrice, adjustedPriceStr)
        }

        /**
         * Quarterly falls into the else branch.
         */
        fun toAnalyticsString() = when (this) {
            Annually -> "annually"
            Monthly -> "monthly"
            else -> "quarterly"
        }

        /**
         * Gives a "_promo" label exactly when isPurchasingPromoProduct is true for the same plan
         * and promo display.
         */
        fun toMarketingAnalytics(promoDisplayEnum: SubscriptionPromoDisplayEnum) = when (this) {
            Quarterly -> when (promoDisplayEnum) {
                SubscriptionPromoDisplayEnum.YearlyQuarterly,
                SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly -> "quarterly_promo"

                else -> "quarterly"
            }

            Annually -> when (promoDisplayEnum) {
                SubscriptionPromoDisplayEnum.Yearly,
                SubscriptionPromoDisplayEnum.YearlyQuarterly,
                SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly -> "annual_promo"

                else -> "annual"
            }

            Monthly -> when (promoDisplayEnum) {
                SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly -> "monthly_promo"
                else -> "monthly"
            }
        }

        /**
         * Annually counts as a promo under Yearly, YearlyQuarterly and YearlyQuarterlyMonthly;
         * Quarterly under the last two; Monthly only under YearlyQuarterlyMonthly.
         */
        fun isPurchasingPromoProduct(promoDisplayEnum: SubscriptionPromoDisplayEnum) = when (this) {
            Annually -> promoDisplayEnum == SubscriptionPromoDisplayEnum.Yearly ||
                    promoDisplayEnum == SubscriptionPromoDisplayEnum.YearlyQuarterly ||
                    promoDisplayEnum == SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly

            Quarterly -> promoDisplayEnum == SubscriptionPromoDisplayEnum.YearlyQuarterly ||
                    promoDisplayEnum == SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly

            Monthly -> promoDisplayEnum == SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly
        }

        companion object {

            /**
             * Maps 0 to Annually, 1 to Quarterly and 2 to Monthly; any other index throws
             * ArrayIndexOutOfBoundsException.
             */
            fun getByIndex(index: Int): PremiumProducts = PremiumProducts.values()[index]
        }
    }

    /**
     * Texts and drawable for the single-feature layout; updateTitleText uses pageTitle when no
     * promo is active.
     */
    data class FeatureContent(
        val pageTitle: String,
        val featureTitle: String,
        val featureDescription: String,
        @DrawableRes val premiumImage: Int
    )
}
