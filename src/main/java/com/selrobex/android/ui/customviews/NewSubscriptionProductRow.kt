/*
 * A ConstraintLayout row for one subscription offer that fills its texts from a PremiumProducts
 * value, shows a selected or unselected state, and forwards taps on its radio button to its own
 * click listener. refreshTexts sets the title, savings line, current price and a struck-through
 * original price. select and deselect swap the row and badge backgrounds and the radio check.
 * After each size change, a posted call to realignPriceViews reads the laid-out widths and moves
 * the strike-through price or the recommended badge below the main price when it would not fit
 * beside it.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.selrobex.android.R.drawable as ColorIds
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.string as StringResources
import databinding.SubscriptionProductRowBinding
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrInvisible
import com.selrobex.android.cores.core_entity.model.SubscriptionProductDetails
import com.selrobex.android.cores.core_entity.model.SubscriptionProductPriceDetails
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment.PremiumProducts
import com.selrobex.android.util.Utils

class NewSubscriptionProductRow constructor(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {
    /**
     * Inflated with this row as parent, so the child views sit inside this ConstraintLayout. It is
     * declared before init, so it is already set when the click listener is bound.
     */
    private val binding: SubscriptionProductRowBinding =
        SubscriptionProductRowBinding.inflate(LayoutInflater.from(context), this)

    init {
        bindClickListener()
    }

    private fun relayoutAfterSizeChange(row: NewSubscriptionProductRow) {
        row.realignPriceViews()
    }


    /**
     * Only a visible badge gets a new drawable. A GONE badge keeps whatever it had, and shown
     * later it keeps that until the next select or deselect.
     */
    private fun updateRecommendedBackground(isSelected: Boolean) {
        if (binding.subscriptionItemRecommendedText.visibility == View.VISIBLE) {
            binding.subscriptionItemRecommendedText.setBackground(
                ContextCompat.getDrawable(
                    context,
                    if (isSelected) ColorIds.recommendedSelectedBackground else ColorIds.recommendedBackground
                )
            )
        }
    }

    /**
     * Reads right edges and measured widths from the last layout pass, so its results hold only
     * once the children are laid out. Views are only ever re-anchored below the main price here,
     * each followed by requestLayout so the new constraints take effect.
     */
    private fun realignPriceViews() {
        // realign the constraints of the strike-through and price view (if necessary).
        if (binding.subscriptionItemProductPriceStrikethrough.visibility != View.VISIBLE && binding.subscriptionItemRecommendedText.visibility != View.VISIBLE) {
            return
        }

        val totalWidth = this.width
        val productPriceWidthEnd = binding.subscriptionItemProductPrice.right
        val strikeThroughEnd =
            binding.subscriptionItemProductPriceStrikethrough.right
        val strikeThroughWidth =
            binding.subscriptionItemProductPriceStrikethrough.measuredWidth
        val recommendedTextWidth = binding.subscriptionItemRecommendedText.measuredWidth
        val recommendedTextLayoutParams =
            binding.subscriptionItemRecommendedText.layoutParams as ConstraintLayout.LayoutParams
        val priceStrikeThroughLayoutParams =
            binding.subscriptionItemProductPriceStrikethrough.layoutParams as ConstraintLayout.LayoutParams
        // margin and marginStartValue read the same dimension, so the vertical gap and the badge's
        // start inset are equal.
        val margin = resources.getDimensionPixelOffset(DimenIds.subscriptionRowSpacing)
        val marginStartValue =
            resources.getDimensionPixelOffset(DimenIds.subscriptionRowSpacing) // For recommendedText startMargin
        val itemHorizontalPadding =
            resources.getDimensionPixelOffset(DimenIds.subscriptionRowHorizontalPadding)

        // Set when the strike-through moves. The badge then follows it below, so both later badge
        // checks are skipped.
        var strikeThroughRealigned = false

        // Check if strikethrough overlaps with the main price
        if (binding.subscriptionItemProductPriceStrikethrough.visibility == View.VISIBLE &&
            (productPriceWidthEnd + strikeThroughWidth + itemHorizontalPadding > totalWidth)
        ) {
            // Shift strikethrough directly below the main price
            resetConstraints(priceStrikeThroughLayoutParams)
            // Example: width 360, price right edge 250, strike-through width 80 and padding 40
            // give 250 + 80 + 40 = 370 > 360, so the strike-through goes under the price,
            // start-aligned with it.
            priceStrikeThroughLayoutParams.topToBottom = binding.subscriptionItemProductPrice.id
            priceStrikeThroughLayoutParams.startToStart = binding.subscriptionItemProductPrice.id
            priceStrikeThroughLayoutParams.topMargin = margin

            binding.subscriptionItemProductPriceStrikethrough.setLayoutParams(
                priceStrikeThroughLayoutParams
            )
            binding.subscriptionItemProductPriceStrikethrough.requestLayout()
            strikeThroughRealigned = true

            // If recommended text exists, align it under the (newly positioned) strikethrough
            if (binding.subscriptionItemRecommendedText.visibility == View.VISIBLE) {
                // The badge is anchored to the moved strike-through, so the three stack
                // vertically: price, strike-through, badge.
                resetConstraints(recommendedTextLayoutParams)
                recommendedTextLayoutParams.topToBottom =
                    binding.subscriptionItemProductPriceStrikethrough.id
                recommendedTextLayoutParams.startToStart =
                    binding.subscriptionItemProductPriceStrikethrough.id
                recommendedTextLayoutParams.topMargin = margin
                recommendedTextLayoutParams.setMarginStart(marginStartValue)
                binding.subscriptionItemRecommendedText.setLayoutParams(
                    recommendedTextLayoutParams
                )
                binding.subscriptionItemRecommendedText.requestLayout()
            }
        }

        // If strikethrough was not realigned, check if recommended text overlaps with price/strikethrough
        if (!strikeThroughRealigned &&
            binding.subscriptionItemProductPriceStrikethrough.visibility != View.VISIBLE &&
            binding.subscriptionItemRecommendedText.visibility == View.VISIBLE &&
            (productPriceWidthEnd + recommendedTextWidth + itemHorizontalPadding > totalWidth)
        ) {
            // Shift recommended text directly below the main price
            resetConstraints(recommendedTextLayoutParams)
            // Reached only with no strike-through shown, so fit is measured from the price's right
            // edge: 280 + badge width 60 + padding 40 = 380 > 360 moves the badge under the price.
            recommendedTextLayoutParams.topToBottom = binding.subscriptionItemProductPrice.id
            recommendedTextLayoutParams.startToStart = binding.subscriptionItemProductPrice.id
            recommendedTextLayoutParams.topMargin = margin
            recommendedTextLayoutParams.setMarginStart(marginStartValue)
            binding.subscriptionItemRecommendedText.setLayoutParams(
                recommendedTextLayoutParams
            )
            binding.subscriptionItemRecommendedText.requestLayout()
        } else if (!strikeThroughRealigned && // Only if strikethrough wasn't already moved
            binding.subscriptionItemProductPriceStrikethrough.visibility == View.VISIBLE &&
            binding.subscriptionItemRecommendedText.visibility == View.VISIBLE &&
            (strikeThroughEnd + recommendedTextWidth + itemHorizontalPadding > totalWidth)
        ) {
            // Shift recommended text directly below the main price
            resetConstraints(recommendedTextLayoutParams)
            // The strike-through stays beside the price and fit is measured from its right edge,
            // e.g. 300 + 70 + 40 = 410 > 360. The badge still goes under the price, not under the
            // strike-through.
            recommendedTextLayoutParams.topToBottom = binding.subscriptionItemProductPrice.id
            recommendedTextLayoutParams.startToStart = binding.subscriptionItemProductPrice.id
            recommendedTextLayoutParams.topMargin = margin
            recommendedTextLayoutParams.setMarginStart(marginStartValue)
            binding.subscriptionItemRecommendedText.setLayoutParams(
                recommendedTextLayoutParams
            )
            binding.subscriptionItemRecommendedText.requestLayout()
        }
    }

    /**
     * Drops every vertical and horizontal constraint of params, so the caller can attach the view
     * anew.
     */
    private fun resetConstraints(params: ConstraintLayout.LayoutParams) {
        // Margins are not cleared here; callers set topMargin, and marginStart for the badge,
        // after re-anchoring.
        params.topToTop = ConstraintLayout.LayoutParams.UNSET
        params.topToBottom = ConstraintLayout.LayoutParams.UNSET
        params.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        params.baselineToBaseline = ConstraintLayout.LayoutParams.UNSET
        params.startToStart = ConstraintLayout.LayoutParams.UNSET
        params.startToEnd = ConstraintLayout.LayoutParams.UNSET
        params.endToStart = ConstraintLayout.LayoutParams.UNSET
        params.endToEnd = ConstraintLayout.LayoutParams.UNSET
        params.leftToLeft = ConstraintLayout.LayoutParams.UNSET
        params.leftToRight = ConstraintLayout.LayoutParams.UNSET
        params.rightToLeft = ConstraintLayout.LayoutParams.UNSET
        params.rightToRight = ConstraintLayout.LayoutParams.UNSET
    }

    private fun getWeeklyPriceValue(
        premiumProducts: PremiumProducts,
        productPriceDetail: SubscriptionProductPriceDetails
    ): Double {
        // The detail's micro-unit price is handed to PremiumProducts, whose result feeds the
        // savings percentage in refreshTexts.
        return premiumProducts.getWeeklyPriceValue(productPriceDetail.getProductPriceInMicro())
    }

    private fun bindClickListener() {
        val row = this

        // Radio taps go through callOnClick, which runs only the row's own OnClickListener,
        // without the sound or accessibility event that performClick adds, and does nothing if
        // none is set.
        binding.subscriptionItemRadio.setOnClickListener { performRowClick(row, it) }
    }

    private fun performRowClick(row: NewSubscriptionProductRow, view: View) {
        // Forward the click event to the row itself
        row.callOnClick()
    }

    suspend fun refreshTexts(
        premiumProducts: PremiumProducts,
        productDetails: List<SubscriptionProductDetails>?,
        isPromoAvailable: Boolean
    ) {
        // Each of the three lookups returns early when null, leaving the row's previous texts
        // unchanged.
        val originalProductDetail =
            premiumProducts.getSubscriptionProductDetail(productDetails) ?: return
        val originalProductPriceDetail = originalProductDetail.getOriginalProductPriceDetail() ?: return
        val weeklyPrice = originalProductPriceDetail.getProductPrice() ?: return
        premiumProducts.createWeeklyPrice(
            context,
            weeklyPrice,
            originalProductPriceDetail.getProductCurrencyCode().orEmpty(),
            originalProductPriceDetail.getProductPriceInMicro()
        )
        binding.subscriptionItemProductTitle.setText(premiumProducts.getTitle(context))
        // A savings line is built only without a promo and only for Quarterly or Annually. Both
        // weekly values come from the same original price in micros, once through this product and
        // once through Monthly.
        val subNameText =
            if (!isPromoAvailable && (PremiumProducts.Quarterly == premiumProducts || PremiumProducts.Annually == premiumProducts)) {
                val currentWeeklyPrice = this.getWeeklyPriceValue(
                    premiumProducts,
                    originalProductPriceDetail
                )
                val monthlyPlanWeeklyPrice = this.getWeeklyPriceValue(
                    PremiumProducts.Monthly,
                    originalProductPriceDetail
                )
                // Example: a Monthly value of 10 and a current value of 7.5 give (10 - 7.5) / 10 *
                // 100 = 25. A Monthly value of 0 yields infinity or NaN, since Double division
                // does not throw.
                val percentageReduceRaw =
                    ((monthlyPlanWeeklyPrice - currentWeeklyPrice) / monthlyPlanWeeklyPrice) * 100
                val savingsPercent =
                    Utils.printAmount(context, percentageReduceRaw, 0)
                context.getString(StringResources.savingsPercentFormat, savingsPercent)
            } else ""
        val discountedProductPriceDetail =
            originalProductDetail.getDiscountedProductPriceDetail()
        val hasDiscountedProductPriceDetail = discountedProductPriceDetail != null
        // The sub name shows only when the product reports no discounted price and the savings
        // text is non-empty; it is hidden again below whenever a discounted price detail was
        // found.
        binding.subscriptionItemProductSubName.setText(subNameText)
        binding.subscriptionItemProductSubName.setVisibleOrGone(
            !originalProductDetail.hasDiscountedProductPriceDetail() && subNameText.isNotEmpty()
        )
        // With a discounted detail the main price is its price string, or empty if that is null;
        // otherwise it is the original price held in weeklyPrice.
        val currentProductPrice =
            if (hasDiscountedProductPriceDetail) discountedProductPriceDetail?.getProductPrice() ?: "" else weeklyPrice
        binding.subscriptionItemProductPrice.setText(currentProductPrice)
        // Invisible rather than gone, so the space is kept; OR-ing the strike flag again on later
        // calls changes nothing.
        binding.subscriptionItemProductPriceStrikethrough.setVisibleOrInvisible(
            hasDiscountedProductPriceDetail
        )
        binding.subscriptionItemProductPriceStrikethrough
            .setPaintFlags(binding.subscriptionItemProductPriceStrikethrough.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        binding.subscriptionItemProductPriceStrikethrough.setText(weeklyPrice)
        if (hasDiscountedProductPriceDetail) {
            binding.subscriptionItemProductSubName.setVisibility(View.GONE)
        }
    }

    /**
     * Sets the selected row drawable and checks the radio; the badge drawable changes only if the
     * badge is already visible.
     */
    fun select() {
        setBackground(ContextCompat.getDrawable(context, ColorIds.selectedRowBackground))
        updateRecommendedBackground(isSelected = true)
        binding.subscriptionItemRadio.setChecked(true)
    }

    /**
     * Hiding uses GONE, so realignPriceViews then treats the badge as absent and measures nothing
     * against it.
     */
    fun setRecommendedVisible(isRecommended: Boolean) {
        binding.subscriptionItemRecommendedText.setVisibleOrGone(isRecommended)
    }

    fun deselect() {
        setBackground(ContextCompat.getDrawable(context, ColorIds.rowBackground))
        updateRecommendedBackground(isSelected = false)
        binding.subscriptionItemRadio.setChecked(false)
    }

    /**
     * onSizeChanged runs before the children are laid out at the new size, so realignment is
     * posted to run after the current pass, when edges and widths are current.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val row = this
        binding.subscriptionItemRoot.post {
            row.relayoutAfterSizeChange(row)
        }
    }

    /**
     * Changing the text does not re-run realignPriceViews; only a size change of the row does.
     */
    fun setRecommendedText(newRecommendedText: String) {
        binding.subscriptionItemRecommendedText.setText(newRecommendedText)
    }

}
