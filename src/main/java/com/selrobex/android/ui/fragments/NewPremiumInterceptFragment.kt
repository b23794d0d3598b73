package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.WindowInsetsCompat
import com.android.billingclient.api.Purchase
import com.selrobex.android.ListCallback
import com.selrobex.android.PurchaseListener
import com.selrobex.android.PurchaseRequest
import com.selrobex.android.SubscriptionHelper
import com.selrobex.android.SubscriptionOperation
import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueItem
import com.selrobex.android.cores.core_network.task.SubscriptionSaveServerTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.ui.PagerSnapHelper
import databinding.FragmentNewPremiumInterceptBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import repository.RepositoryFactory
import com.selrobex.android.R.id as ViewIds

class NewPremiumInterceptFragment : BaseFragment2(), ListCallback, PurchaseListener {
    private var binding: FragmentNewPremiumInterceptBinding? = null

    private var subscriptionOperation: SubscriptionOperation? = null
    private var subscriptionHelper: SubscriptionHelper? = null
    private var subscriptionSaveTask: SubscriptionSaveServerTask? = null
    private var subscriptionSaveCallback: WorkerTask.Callback? = null
    private var carousel: PagerSnapHelper? = null
    private var carouselHost: PagerSnapHelper? = null
    private var bottomInset: Int = 0

    /**
     * Each lazy lookup runs once; later reads reuse its first result, including null if the
     * binding was not yet set.
     */
    private val headerLayout: LinearLayoutCompat? by lazy {
        binding?.root?.findViewById<LinearLayoutCompat>(ViewIds.headerLayout)
    }
    private val priceLayout: LinearLayoutCompat? by lazy {
        binding?.root?.findViewById<LinearLayoutCompat>(ViewIds.priceLayout)
    }
    private val productsLayout: LinearLayoutCompat? by lazy {
        binding?.root?.findViewById<LinearLayoutCompat>(ViewIds.productsLayout)
    }
    private val bottomLayout: LinearLayoutCompat? by lazy {
        binding?.root?.findViewById<LinearLayoutCompat>(ViewIds.bottomLayout)
    }
    private val footerLayout: LinearLayoutCompat? by lazy {
        binding?.root?.findViewById<LinearLayoutCompat>(ViewIds.footerLayout)
    }
    private val scrollContentView: View? by lazy {
        binding?.root?.findViewById<View>(ViewIds.scrollContentView)
    }

    private fun finishWithResult() {
        // An empty intent is set as the result before the activity closes.
        setResultIntent(Intent())
        activity?.finish()
    }

    /** Starts the purchase flow for the currently selected product. */
    private fun onPurchaseButtonClicked(view: View) {
        val helper = subscriptionHelper ?: return
        if (!helper.isReady()) return
        // The listener is set before the flow starts so purchase results reach this fragment; a
        // missing or unready helper makes the click do nothing.
        helper.setListener(this)
        val requests = ArrayList<PurchaseRequest>()
        requests.add(PurchaseRequest(getAppCompatActivity(), helper.getProductDetails(viewModel.getSelectedProduct())))
        val activity = getAppCompatActivity()
        if (activity != null) {
            SubscriptionHelper.launchPurchaseFlow(activity, requests)
        }
    }

    private fun updatePurchaseButtonTitle() {
        binding?.purchaseButton?.text = viewModel.getSelectedProduct().getPurchaseButtonTitle(requireContext())
    }

    private suspend fun saveDataStoreSetting() {
        val dataStore: CoreDataStore = RepositoryFactory().getDataStore(requireContext())
        dataStore.saveBooleanSetting(requireContext(), true)
    }

    private fun onCarouselItemSelected(position: Int) {
        if (!hasRequiredViews()) return
        // The host is refreshed after selection so the new position is drawn.
        carouselHost?.selectPosition(position)
        carouselHost?.refresh()
    }

    private fun bindMealPlanCarouselItem(mealPlanCarouselItem: MealPlanCatalogueItem) {
        binding?.root?.findViewById<TextView>(ViewIds.mealPlanName)?.text = mealPlanCarouselItem.name
        binding?.root?.findViewById<TextView>(ViewIds.mealPlanType)?.text = mealPlanCarouselItem.mealPlanCatalogue.getLocalizedTypeName(requireContext())
    }

    private fun setContentVisible(visible: Boolean) {
        val root = view ?: return
        // GONE also removes the content from layout; nothing happens before the view exists.
        root.findViewById<View>(ViewIds.contentView).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun getCameFromSource(): CameFromSource? {
        // Returns null when the argument is absent or not a CameFromSource.
        val serializable = arguments?.getSerializable("came_from")
        return serializable as? CameFromSource
    }

    private fun refreshUI(purchaseHelper: SubscriptionHelper?) {
        if (!M5()) return

        // On the main thread the work runs in a launched coroutine instead of blocking; both
        // branches keep the same order: bind the helper, run the callbacks, mark the selected row,
        // then refresh prices.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            launch {
                bindHelperAsync(purchaseHelper)
                onSetupCallback()
                refreshContentCallback()

                viewModel.getSelectedProduct().selected(
                    binding?.productRow1,
                    binding?.productRow2,
                    binding?.productRow3
                )

                refreshPrices()
            }
            return
        }
        // Off the main thread: bind the helper here, then update the views on the main thread
        runBlocking {
            bindHelperAsync(purchaseHelper)
            withContext(Dispatchers.Main) {
                onSetupCallback()
                refreshContentCallback()

                viewModel.getSelectedProduct().selected(
                    binding?.productRow1,
                    binding?.productRow2,
                    binding?.productRow3
                )

                refreshPrices()
            }
        }
    }

    private suspend fun logCopyFoodIntercept(origin: String) {
        IAnalyticsUtils.logEvent(
            requireContext(),
            eventName = "premium_intercept",
            category = "premium_intercept",
            isNonInteraction = false,
            action = "view",
            attributes = arrayOf(
                Pair("entity_type", "copy_food"),
                Pair("origin", origin)
            )
        )
    }

    private suspend fun logLandingView() {
        IAnalyticsUtils.logEvent(
            requireContext(),
            eventName = "premium_home_landing",
            category = "premium",
            isNonInteraction = false,
            action = "view"
        )
    }

    private fun startSubscriptionSave(appContext: Context?, purchases: MutableList<Purchase>?) {
        // A null or empty list saves nothing; only the first purchase is sent.
        if (purchases.isNullOrEmpty()) return

        // The task is created once per fragment, so later calls do nothing while the field is set.
        if (subscriptionSaveTask == null) {
            subscriptionSaveTask = SubscriptionSaveServerTask(
                subscriptionSaveCallback,
                this,
                appContext ?: requireContext(),
                purchases[0]
            )
            subscriptionSaveTask?.executeOnExecutorDefault()
        }
    }

    private fun animateScrollTo(coordinateY: Int) {
        ObjectAnimator.ofInt(binding?.scrollView, "scrollY", coordinateY)
            .setDuration(500)
            .apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // Auto-scroll is turned off and the banner locked only from the end callback.
                    override fun onAnimationEnd(animation: Animator) {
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
        // Band checks below use the height where the scroll reaches the content end minus the
        // visible area above the banner. Example: root top 0, content 2000, scroll view 800,
        // banner 100 gives 2000 - (800 - 100) = 1300.
        if (!V9()) {
            return
        }
        val scrollY = binding?.scrollView?.scrollY ?: 0
        val scrollHeight = getContentHeight()
        val mainHeight = (binding?.root?.top ?: 0) + scrollHeight
        val visibleScrollHeight = mainHeight - ((binding?.scrollView?.height
            ?: 0) - (binding?.premiumBanner?.bannerView?.height ?: 0))

        // Positive when scrolling down, negative when scrolling up; zero matches neither offset
        // branch.
        val scrollDiff = -oldY.toFloat() + y
        // Scrolling down shifts the banner while scrollY is in [1300, 1500), two banner heights
        // wide in the example.
        if (scrollDiff > 0f && scrollY >= visibleScrollHeight && scrollY < visibleScrollHeight + ((binding?.premiumBanner?.bannerView?.height
                ?: 0) * 2)
        ) {
            setStickyOffset(scrollDiff)
        } else if (scrollDiff < 0f && scrollY >= visibleScrollHeight && scrollY < visibleScrollHeight + ((binding?.premiumBanner?.bannerView?.height
                ?: 0))
        ) {
            setStickyOffset(scrollDiff)
        } else if (scrollY <= visibleScrollHeight) {
            if (viewModel.shouldPinStickyBanner()) {
                // Duration 0 places the banner at once, its top edge one banner height above the
                // scroll view bottom.
                binding?.premiumBanner?.bannerView?.animate()?.setDuration(0)
                    ?.y((binding?.scrollView?.bottom ?: 0).toFloat() - (binding?.premiumBanner?.bannerView?.height
                        ?: 0))
            }
        } else if (scrollY > visibleScrollHeight + ((binding?.premiumBanner?.bannerView?.height
                ?: 0) * 2)
        ) {
            // Past the band the banner sits at the scroll view bottom, just out of the visible
            // area.
            binding?.premiumBanner?.bannerView?.animate()?.setDuration(0)
                ?.y((binding?.scrollView?.bottom ?: 0).toFloat())
        }
    }

    companion object {
        private const val TAG = "NewPremiumInterceptFragment"

        private fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            return insets.c() ?: WindowInsetsCompat(insets)
        }
    }
}
