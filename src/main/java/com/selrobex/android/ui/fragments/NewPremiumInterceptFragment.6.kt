package com.selrobex.android.ui.fragments

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrobex.android.ListCallback
import com.selrobex.android.PurchaseListener
import com.selrobex.android.SubscriptionHelper
import com.selrobex.android.adapter.PremiumInterceptMealPlansCarouselListAdapter
import com.selrobex.android.cores.core_common_utils.utils.showIf
import com.selrobex.android.cores.core_entity.model.SubscriptionProductDetails
import com.selrobex.android.ui.PagerSnapHelper
import com.selrobex.android.util.BroadcastSupport
import databinding.FragmentNewPremiumInterceptBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds

class NewPremiumInterceptFragment : BaseFragment2(), ListCallback, PurchaseListener {

    private var binding: FragmentNewPremiumInterceptBinding? = null

    private var carouselHost: PagerSnapHelper? = null

    private var bottomInset = 0

    private fun setupMealPlansCarousel() {
        // With no meal plans, the carousel gets no layout manager, adapter, scroll listener or
        // click listeners.
        if (getViewModel().getMealPlans().isNotEmpty()) {
            val lm = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            getFeatureRecycler()?.layoutManager = lm
            val adapter = PremiumInterceptMealPlansCarouselListAdapter(this).apply {
                setItems(getViewModel().getMealPlans())
            }
            getFeatureRecycler()?.adapter = adapter
            getFeatureRecycler()?.addOnScrollListener(
                MealPlansScrollListener(
                    layoutManager2 = lm,
                    fragment2 = this,
                    adapter3 = adapter
                )
            )
            attachSnapHelper2()
            centerPremiumItems(getViewModel().getMealPlans())
            setupClickListeners2()
        }
    }

    private fun selectQuarterlyPlan() {
        getViewModel().setSelectedProduct(PremiumProducts.Quarterly)
        getViewModel().getSelectedProduct().selected(binding?.annualRow, binding?.quarterlyRow, binding?.monthlyRow)
        updatePurchaseButtonTitle()
        // The elevation animation is posted so it runs after the row has redrawn in its selected
        // state.
        binding?.quarterlyRow?.post { elevateQuarterlyRow(this@NewPremiumInterceptFragment) }
    }

    private fun elevateQuarterlyRow(self: NewPremiumInterceptFragment) {
        self.binding?.quarterlyRow?.let { self.animateElevation(it) }
    }

    private fun selectMonthlyPlan() {
        getViewModel().setSelectedProduct(PremiumProducts.Monthly)
        getViewModel().getSelectedProduct().selected(binding?.annualRow, binding?.quarterlyRow, binding?.monthlyRow)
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

    private fun setupClickListeners2() {
        binding?.buttonsContainer?.findViewById<ImageView>(ViewIds.Yg)?.setOnClickListener {
            onPrimaryButtonClicked(this, it)
        }

        binding?.buttonsContainer?.findViewById<ImageView>(ViewIds.Xg)?.setOnClickListener {
            onSecondaryButtonClicked(this, it)
        }
    }

    private fun onApplyWindowInsets(
        self: NewPremiumInterceptFragment,
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Stores the bottom inset for the bottom-bar animations and returns the insets unchanged,
        // so this listener consumes none of them.
        self.bottomInset = insets.f(WindowInsetsCompat.Type.f()).d
        return insets
    }

    private fun showBottomBar() {
        binding?.premiumBanner?.bannerView?.visibility = View.VISIBLE
        getViewModel().setBottomBarVisible(true)
        // Posting defers the slide until after the pending layout pass, so the banner's position
        // and the inset reflect the current layout.
        binding?.scrollView?.post { slideBottomBarUp(this@NewPremiumInterceptFragment) }
    }

    private fun onHideBottomBar(self: NewPremiumInterceptFragment) {
        self.hideBottomBar()
    }

    private fun hideBottomBar() {
        binding?.scrollView?.post { animateBottomBarOut(this@NewPremiumInterceptFragment) }
    }

    private fun animateBottomBarOut(self: NewPremiumInterceptFragment) {
        // Slides the banner down by its own height, moving it off its resting place.
        self.binding?.premiumBanner?.bannerView?.animate()
            ?.setDuration(300L)
            ?.setStartDelay(0L)
            ?.translationY((self.binding?.premiumBanner?.bannerView?.height ?: self.bottomInset).toFloat())
            ?.start()
    }

    /**
     * Lifts the banner by bottomInset over 300 ms. It is pinned to the scroll end only after the
     * slide completes, so the two moves never overlap.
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
     * The finished flag is set before the reachedBottom check, so it is true even when the banner
     * is not repositioned. The zero-duration animator moves the banner at once, placing it
     * bottomInset pixels above the scroll view's bottom edge.
     */
    private fun positionBottomBarAtScrollEnd(self: NewPremiumInterceptFragment) {
        self.getViewModel().setBottomBarAnimationFinished(true)
        self.binding?.scrollView?.let { sv ->
            if (!sv.reachedBottom)
                return
            self.binding?.premiumBanner?.bannerView?.animate()
                ?.setDuration(0L)
                ?.y(sv.bottom.toFloat() - self.bottomInset)
        }
    }

    /**
     * The offset is clamped before the banner is placed, so it cannot be positioned past the
     * allowed scroll range.
     */
    private fun setStickyOffset(offsetPx: Float) {
        binding?.premiumBanner?.bannerView?.animate()?.setDuration(0L)?.y(clampScrollOffset(offsetPx))
    }

    /**
     * A null or empty product list returns Unit and leaves every row's texts unchanged. View
     * updates are switched to the main dispatcher.
     */
    private suspend fun setupProductsInfoTexts(helper: SubscriptionHelper): Any? {
        val products = helper.u()
        if (products.isNullOrEmpty())
            return Unit
        val detailsList = ArrayList<SubscriptionProductDetails>(products)
        return withContext(Dispatchers.Main) {
            binding?.annualRow?.refreshTexts(
                PremiumProducts.Annually,
                detailsList,
                !getViewModel().getPromoDisplay().isDefault()
            )
            binding?.quarterlyRow?.refreshTexts(
                PremiumProducts.Quarterly,
                detailsList,
                !getViewModel().getPromoDisplay().isDefault()
            )
            binding?.monthlyRow?.refreshTexts(
                PremiumProducts.Monthly,
                detailsList,
                !getViewModel().getPromoDisplay().isDefault()
            )

            // With the default promo display, the quarterly row carries the recommended badge.
            // Otherwise the annual row carries it, with text chosen by whether annual is the best
            // value.
            if (getViewModel().getPromoDisplay().isDefault()) {
                binding?.quarterlyRow?.setRecommendedVisible(true)
            } else {
                binding?.annualRow?.setRecommendedText(
                    getString(
                        if (getViewModel().getPromoDisplay().isAnnualTheBestValue())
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
     * A completed purchase navigates inside a coroutine. Otherwise the subscription save starts
     * for the given products.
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

    private fun updatePromoSection() {
        val spde = getViewModel().getPromoDisplay()

        // Show promo section only if there's active promo
        binding?.bottomBar?.let { showIf(it, !spde.isDefault()) }

        val context = requireContext()

        val title = spde.retrievePromoDisplaySectionTitle(context)
        // Set promo subtitle
        val subtitle = spde.retrievePromoDisplaySectionSubTitle(context)

        binding?.promoTitle?.text = title
        binding?.promoSubtitle?.text = subtitle
    }

    /**
     * Sync state is refreshed before the feature opens and the premium change is broadcast.
     */
    private suspend fun NewPremiumInterceptFragment.navigateAfterUserIsPremium() {
        refreshSyncState()

        openFeatureAndFinish()
        BroadcastSupport.notifyPremiumStatusChanged(requireContext())
    }

    /**
     * Posted callbacks can run after the fragment is detached. The isAdded check skips the
     * animation then. Elevation rises from 0 to 15.
     */
    private fun animateElevation(view: View) {
        if (isAdded) {
            val elevationAnimator =
                ObjectAnimator.ofFloat(view, "elevation", 0f, 15f)
            elevationAnimator.addListener(ElevationListener(view, this))
            elevationAnimator.start()
        }
    }

    private fun hasRequiredViews(): Boolean =
        carouselHost != null && getSecondRecycler() != null
}
