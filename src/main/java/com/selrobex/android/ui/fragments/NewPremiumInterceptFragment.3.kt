package com.selrobex.android.ui.fragments

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.selrobex.android.ListCallback
import com.selrobex.android.PurchaseListener
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.ui.CarouselSnapHelper
import databinding.FragmentNewPremiumInterceptBinding
import kotlinx.coroutines.launch
import com.selrobex.android.R.id as ViewIds
import sh.avo.Avo.PremiumBuyEntry

open class NewPremiumInterceptFragment :
    BaseFragment2(), ListCallback, PurchaseListener {
    private var binding: FragmentNewPremiumInterceptBinding? = null
    /**
     * lazy caches whatever it first returns, null included. If read before binding is set, the
     * container stays null for this fragment's lifetime. NONE means access must stay on one
     * thread.
     */
    private val footerLazy = lazy(LazyThreadSafetyMode.NONE) { findFooterContainer(this) }
    private val buttonLazy = lazy(LazyThreadSafetyMode.NONE) { findBottomContainer(this) }

    private val footerContainer: LinearLayoutCompat?
        get() = footerLazy.value

    private val buttonContainer: LinearLayoutCompat?
        get() = buttonLazy.value

    private var carousel: CarouselSnapHelper? = null
    private var carouselHost: CarouselSnapHelper? = null

    companion object

    private fun findFooterContainer(fragment: NewPremiumInterceptFragment): LinearLayoutCompat? {
        return fragment.binding?.root?.findViewById<LinearLayoutCompat>(ViewIds.footerContainer)
    }

    private fun findBottomContainer(fragment: NewPremiumInterceptFragment): LinearLayoutCompat? {
        return fragment.binding?.root?.findViewById<LinearLayoutCompat>(ViewIds.bottomContainer)
    }

    private fun findHeaderContainer(fragment: NewPremiumInterceptFragment): LinearLayoutCompat? {
        return fragment.binding?.root?.findViewById<LinearLayoutCompat>(ViewIds.headerContainer)
    }

    private fun attachSnapHelper() {
        // SnapHelper.attachToRecyclerView throws if the list already has a different fling
        // listener. So a helper is attached only when none is set, and carouselHost is replaced
        // only then.
        if (getSecondRecycler()?.onFlingListener == null) {
            CarouselSnapHelper().also { helper ->
                carouselHost = helper
                helper.attachToRecyclerView(getSecondRecycler())
            }
        }
    }

    private fun resetCarousel() {
        if (areViewsReady()) {
            // Pausing before resuming restarts the cycle from its current item.
            carousel?.pause()
            carousel?.resume()
        }
    }

    private fun selectCarouselPosition(position: Int) {
        if (areViewsReady()) {
            // The position is selected before start so the animation runs from the new item.
            carousel?.select(position)
            carousel?.start()
        }
    }

    private fun stopCarouselAnimation() {
        if (areViewsReady()) {
            // Paused before release so no step runs on a released carousel.
            carousel?.pause()
            carousel?.release()
        }
    }

    // Half the number of items between the first and last visible positions
    private fun computeCenterOffset(layoutManager: LinearLayoutManager?): Int {
        val firstPosition = layoutManager?.n2() ?: 0
        val lastPosition = layoutManager?.i() ?: 0
        // With no layout manager both ends read 0, giving (0 - 0 + 1) / 2 = 0. Visible positions
        // 2..6 give 5 / 2 = 2.
        return Math.floor(((lastPosition - firstPosition + 1) / 2).toDouble()).toInt()
    }

    private fun bindFeatureContent() {
        // A null source also takes this branch. The text views then get null content and the image
        // load is skipped.
        if (getCameFromSource() != CameFromSource.BOTTOM_NAV) {
            val content = getCameFromSource()?.featureContent(requireContext())
            binding?.root?.findViewById<TextView?>(
                ViewIds.featureTitle
            )?.setText(content?.getFeatureTitle())

            content?.let { contentSafe ->
                val premiumImage = contentSafe.getPremiumImage()
                binding?.root?.findViewById<ImageView?>(ViewIds.featureImage)?.let {
                    Glide.with(requireContext())
                        .load(premiumImage).into(it)
                }
            }
            binding?.root?.findViewById<TextView?>(
                ViewIds.featureDescription
            )?.setText(content?.getFeatureDescription())
        } else {
            setupFeatureCards()
        }
    }

    private fun centerPremiumItems(items: List<Any?>) {
        val currentIndex = if (areViewsReady()) carousel?.getCenterPosition() ?: 0 else 0
        val itemPosition =
            if (currentIndex > 0) currentIndex else (10000 / items.size / 2)
        // Visible positions are read inside post so they come from the laid-out list rather than
        // one still being measured.
        getFeatureRecycler()?.post(Runnable {
            fun applyPendingCarouselScroll(fragment: NewPremiumInterceptFragment, position: Int) {
                fragment.selectCarouselPosition(position)
            }

            val _this = this
            val itemOffset = Math.floor((getCenterItemIndex(_this.getFeatureRecycler()
                ?.getLayoutManager() as? LinearLayoutManager) / 2).toDouble()).toInt()
            _this.getFeatureRecycler()?.o1(itemPosition - itemOffset)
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

    private fun centerCarouselItems(items: List<Any?>) {
        val currentIndex = if (hasRequiredViews()) carouselHost?.getCenterPosition() ?: 0 else 0
        val itemPosition =
            if (currentIndex > 0) currentIndex else (10000 / items.size / 2)
        getSecondRecycler()?.post(Runnable {
            fun applyPendingScroll(fragment: NewPremiumInterceptFragment, position: Int) {
                fragment.onCarouselItemSelected(position)
            }

            val _this = this
            // The offset is halved twice, once inside computeCenterOffset and once here. For
            // visible positions 3..7 that gives 5 / 2 = 2, then 2 / 2 = 1. Integer division
            // already truncates, so Math.floor changes nothing.
            val itemOffset = Math.floor((_this.computeCenterOffset(_this.getSecondRecycler()
                ?.getLayoutManager() as? LinearLayoutManager) / 2).toDouble()).toInt()
            // The list scrolls so the target sits near the center first. Selection follows 200 ms
            // later, once that scroll has been applied.
            _this.getSecondRecycler()?.o1(itemPosition - itemOffset)
            _this.getSecondRecycler()
                ?.postDelayed(
                    { applyPendingScroll(this, itemPosition) },
                    200L
                )
        })
    }


    private fun openTerms() {
        startScreen(
            Intent().putExtra(
                "others_is_terms",
                true
            )
        )
    }

    private suspend fun trackLearnMore(pageTitle: String, entityType: String) {
        IAnalyticsUtils.logEvent(
            requireContext(),
            screenLabel = pageTitle,
            elementLabel = "learn_more",
            sendFirebase = false,
            action = "view",
            parameters = arrayOf<Pair<String?, String?>>(
                "entity_type" to entityType
            )
        )
    }

    private suspend fun trackWaterTrackerView(origin: String) {
        IAnalyticsUtils.logEvent(
            requireContext(),
            screenLabel = "premium_intercept",
            elementLabel = "premium_intercept",
            sendFirebase = false,
            action = "view",
            parameters = arrayOf<Pair<String?, String?>>(
                "entity_type" to "water_tracker",
                "origin" to origin
            )
        )
    }

    private suspend fun trackMealPlannerView(origin: String) {
        IAnalyticsUtils.logEvent(
            requireContext(),
            screenLabel = "premium_intercept",
            elementLabel = "premium_intercept",
            sendFirebase = false,
            action = "view",
            parameters = arrayOf<Pair<String?, String?>>(
                "entity_type" to "meal_planner",
                "origin" to origin
            )
        )
    }

    private suspend fun trackMealHeadingsView(origin: String) {
        IAnalyticsUtils.logEvent(
            requireContext(),
            screenLabel = "premium_intercept",
            elementLabel = "premium_intercept",
            sendFirebase = false,
            action = "view",
            parameters = arrayOf<Pair<String?, String?>>(
                "entity_type" to "meal_headings",
                "origin" to origin
            )
        )
    }

    private suspend fun trackRecipesView(origin: String) {
        IAnalyticsUtils.logEvent(
            requireContext(),
            screenLabel = "premium_intercept",
            elementLabel = "premium_intercept",
            sendFirebase = false,
            action = "view",
            parameters = arrayOf<Pair<String?, String?>>(
                "entity_type" to "recipes",
                "origin" to origin
            )
        )
    }

    private suspend fun trackMealPlansView(origin: String) {
        IAnalyticsUtils.logEvent(
            requireContext(),
            screenLabel = "premium_intercept",
            elementLabel = "premium_intercept",
            sendFirebase = false,
            action = "view",
            parameters = arrayOf<Pair<String?, String?>>(
                "entity_type" to "fs_meal_plans",
                "origin" to origin
            )
        )
    }

    private suspend fun trackGeneralView(origin: String) {
        // The view events share the same screen and element labels and differ only in entity_type.
        // None is sent to Firebase.
        IAnalyticsUtils.logEvent(
            requireContext(),
            screenLabel = "premium_intercept",
            elementLabel = "premium_intercept",
            sendFirebase = false,
            action = "view",
            parameters = arrayOf<Pair<String?, String?>>(
                "entity_type" to "general",
                "origin" to origin
            )
        )
    }

    private fun trackPremBuyEvents() {
        getCameFromSource()?.let {
            // Nothing is logged unless both the previous-screen and event names are non-empty,
            // even though the purchase goes to the Avo helper.
            if (it.fetchPreviousScreenFirebaseString().isNotEmpty() && it.fetchFirebaseEventName().isNotEmpty()) {
                // The fragment itself is the coroutine scope
                launch {
                    val isPromo: Boolean =
                        viewModel.getSelectedProduct().isPurchasingPromoProduct(viewModel.getPromoProduct())
                    // Suspends until the helper's destination is available, so the purchase log
                    // waits for it.
                    val helper = avoHelper.awaitDestination()
                    helper.logPurchase(
                        viewModel.getSelectedProduct().getAvoFrequencyLabel(), it.fetchAvoEventName(),
                        isPromo,
                        null,
                        PremiumBuyEntry.OTHER
                    )
                }
            }
        }
    }


    private suspend fun trackPurchaseConfirm() {
        val origin = getOriginTag()
        // Unlike the view events, this one is sent to Firebase, with the selected product as
        // entity_type.
        IAnalyticsUtils.logEvent(
            requireContext(),
            screenLabel = "premium_purchase_confirm",
            elementLabel = "premium",
            sendFirebase = true,
            action = "purchase",
            parameters = arrayOf<Pair<String?, String?>>(
                "entity_type" to viewModel.getSelectedProduct().toAnalyticsString(),
                "origin" to origin
            )
        )
    }
}
