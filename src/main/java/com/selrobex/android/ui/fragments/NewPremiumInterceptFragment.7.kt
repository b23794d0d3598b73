package com.selrobex.android.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bindings.FragmentNewPremiumInterceptBinding
import com.android.billingclient.api.BillingResult
import com.selrobex.android.PurchaseStateListener
import com.selrobex.android.PurchasesListener
import com.selrobex.android.SubscriptionCallback
import com.selrobex.android.SubscriptionHelper
import com.selrobex.android.SubscriptionOperation
import com.selrobex.android.adapter.PremiumFeatureAdapter
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.FeatureCarousel
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.customviews.NewSubscriptionProductRow
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.viewmodel.NewPremiumInterceptFragmentViewModel
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds

// This file shows part of the class NewPremiumInterceptFragment. This part deals with filling and
// measuring the feature lists and texts, the header layout, scroll tracking, and the start and
// purchase callbacks. Members it uses that are declared in other parts:
// private fun setContentVisible(show: Boolean)
// private fun getCameFromSource(): CameFromSource?
// private fun centerCarouselItems(items: List<*>)
// private fun attachSnapHelper()
// private fun bindFeatureContent()
// private fun setGradientForHeaderSection()
// private fun updateTitleText()
// private fun setUnderlinedText(textView: TextView, text: String)
// private fun getFeatureRecycler(): RecyclerView?
// private fun updateViewVisibility()
// private fun getSecondRecycler(): RecyclerView?
// private fun addAppBarListener()
// fun getBinding(fragment: NewPremiumInterceptFragment): FragmentNewPremiumInterceptBinding?
// private fun setupClickListeners()
// private fun updateSourceVisibility()
// fun bindHelperCallback(fragment: NewPremiumInterceptFragment, helper: SubscriptionHelper)
// private fun updateBannerVisibility()
// fun onScrollChanged(fragment: NewPremiumInterceptFragment, scrollY: Int, otherScrollY: Int)
// private fun updateTrialVisibility()
// private fun updateGenericVisibility()
// private fun updateMonthlyVisibility()
// private fun setupMealPlansCarousel()
// private fun updatePromoSection()
// private fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat
// fun onRestoreResult(fragment: NewPremiumInterceptFragment, purchases: List<*>, restored: Boolean)
// val viewModel: NewPremiumInterceptFragmentViewModel
// suspend CameFromSource.openSelectedFeature(fragment: NewPremiumInterceptFragment), a member of CameFromSource
open class NewPremiumInterceptFragment : BaseFragment2(), PurchasesListener, PurchaseStateListener {

    private var purchaseHelper: SubscriptionHelper? = null

    private var carousel: FeatureCarousel? = null
    override fun isFullScreen() = true

    private var binding: FragmentNewPremiumInterceptBinding? = null

    private var subscriptionOperation: SubscriptionOperation? = null
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    private suspend fun openFeatureAndFinish() {
        // Stops without opening a feature or finishing the activity when z2() returns null.
        z2() ?: return
        // The selected feature is opened before the activity finishes, so the feature is launched
        // while the activity still exists.
        getCameFromSource()?.openSelectedFeature(this)
        activity?.finish()
    }

    override fun onPurchaseStarted() {
        // The content stays hidden while a purchase is in progress.
        setContentVisible(false)
    }

    override fun setupActionBar() {
    }

    override fun getScreenTitle(): String = getString(StringResources.premium_intercept_screen_title)

    override fun J3(savedInstanceState: Bundle?) {
        super.J3(savedInstanceState)


        // A fresh start always selects Quarterly. On restore, the saved index is used, and
        // Quarterly's ordinal is the fallback if the key is missing.
        viewModel.setSelectedProduct(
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
        BroadcastSupport.registerReceiver(
            requireContext(),
            broadcastReceiver,
            BroadcastSupport.getReceiverAction()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment attaches the returned root itself.
        binding = FragmentNewPremiumInterceptBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun getViewModelClass() = NewPremiumInterceptFragmentViewModel::class.java

    override fun Z3() {
        super.Z3()
    }

    override fun setupViews() {
        super.setupViews()
        val context = requireContext()
        purchaseHelper = SubscriptionHelper.getInstance(context)
        purchaseHelper?.apply {
            addPurchasesListener(this@NewPremiumInterceptFragment)
            addPurchaseStateListener(this@NewPremiumInterceptFragment)
            subscriptionOperation = SubscriptionOperation(viewModel.getSubscriptionPromoDisplay())
            // The callback is set before executeOperation runs, so a completion reported during
            // that call still reaches bindHelperCallback.
            subscriptionOperation?.setCallback(object : SubscriptionCallback {
                override fun onComplete() {
                    bindHelperCallback(this@NewPremiumInterceptFragment, this@apply)
                }
            })

            subscriptionOperation?.let { operation ->
                purchaseHelper?.executeOperation(context, operation)
            }
        }

        setupMealPlansCarousel()

        setupFeatureList()

        setAsteriskNote()

        setupClickListeners()

        updateViewVisibility()

        binding?.scrollView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removes itself before doing anything else, so it runs once on the first layout
                // and not on every later one. Both arguments get the current scrollY, so the
                // header state matches the starting scroll position before the user scrolls.
                getBinding(this@NewPremiumInterceptFragment)?.scrollView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                onScrollChanged(
                    this@NewPremiumInterceptFragment,
                    getBinding(this@NewPremiumInterceptFragment)?.scrollView?.scrollY ?: 0,
                    getBinding(this@NewPremiumInterceptFragment)?.scrollView?.scrollY ?: 0
                )
            }
        })


        binding?.scrollView?.setBottomReachedDetectorEnabled(true)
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


    private fun setupFeatureList() {
        val recipeCollectionList = viewModel.getRecipeCollection()?.items

        // With a null or empty collection, the second recycler gets no layout manager, adapter,
        // decoration or snapping.
        if (recipeCollectionList.isNullOrEmpty()) return

        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        getSecondRecycler()?.layoutManager = layoutManager

        getSecondRecycler()?.adapter = PremiumFeatureAdapter().apply {
            submitList(viewModel.getRecipeCollection()?.items)
        }

        // Clears an earlier decoration so repeated setup does not stack spacing. Only index 0 is
        // removed, so the count stays at one only if at most one was added before.
        if ((getSecondRecycler()?.itemDecorationCount ?: 0) > 0) {
            getSecondRecycler()?.removeItemDecorationAt(0)
        }
        // Puts 16dp of space between items, converted to pixels for the current density.
        getSecondRecycler()?.addItemDecoration(
            SpaceItemDecoration(UIUtils.dpToPx(requireContext(), 16))
        )

        attachSnapHelper()
        centerCarouselItems(viewModel.getRecipeCollection()?.items ?: emptyList())
    }

    private fun isCarouselReady(): Boolean {
        // Ready only when both the carousel and the feature recycler are present.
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

    private fun setFooterText() {
        // The learn-more sources and BOTTOM_NAV get the learn-more footer. Any other source,
        // including null, gets the default footer.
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
     * Adds up the heights of six feature items found by tag. A missing item, or one not laid out
     * yet, adds 0. For example, three found items of 120px each give 360.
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
     * Adds up the heights of the premium sections. Any view that is absent, or not measured yet,
     * counts as 0.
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

    private fun setTextLabels() {
        binding?.titleText?.let { setUnderlinedText(it, getString(StringResources.premium_intercept_title)) }

        // The leading and trailing spaces pad the subtitle against the text around it.
        binding?.subtitleText?.text = " " + getString(StringResources.premium_intercept_subtitle) + " "

        binding?.underlinedText?.let { setUnderlinedText(it, getString(StringResources.premium_intercept_link)) }
    }

    /**
     * BOTTOM_NAV measures the feature items. Every other source, including null, measures the
     * premium sections. The result is 0 when the binding is null.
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

    private fun setAsteriskNote() {
        // The "* " prefix ties this note to the asterisk it explains.
        binding?.asteriskText?.text = "* " + getString(StringResources.premium_intercept_note)
    }

    private fun openAppLanguageSelector() {
        showAppLanguageSelector(
            Intent().putExtra(
                "came_from",
                AppLanguageSelectorComposeFragment.CameFromSource.PremiumIntercept
            ).putExtra(
                "others_is_from_privacy_policy",
                true
            )
        )
    }

    private fun adjustHeaderHeight() {
        activity?.let {
            // The header container is sized to the status bar height, and the coordinator handles
            // window insets. Nothing happens when the fragment has no activity.
            val height = UIUtils.getStatusBarHeight(resources)
            binding?.coordinator?.let { coordinatorLayout ->
                ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout) { view, insets ->
                    onApplyWindowInsets(view, insets)
                }
            }
            binding?.headerContainer?.layoutParams?.height = height

        }
    }

    override fun onPurchasesReceived(billingResult: BillingResult?, purchases: List<*>) {
        // The purchases from this callback are passed on together with the restore outcome the
        // view model reports.
        viewModel.handleRestorePurchase(billingResult) { restored ->
            onRestoreResult(this, purchases, restored)
        }
    }

    override fun O3() {
        super.O3()
        SubscriptionHelper.getInstance(requireContext()).release()
        // Swaps in an empty callback, so a completion arriving after this point no longer calls
        // bindHelperCallback on this fragment.
        subscriptionOperation?.setCallback(object : SubscriptionCallback {
            override fun onComplete() {
            }
        })
        // Pairs with the registration in J3, so the receiver is unregistered exactly once for each
        // registration.
        BroadcastSupport.unregisterReceiver(requireContext(), broadcastReceiver)
    }

    override fun Q3() {
        super.Q3()
        // Dropping the binding makes the find helpers and binding-based lookups return null from
        // here on.
        binding = null
    }
}
