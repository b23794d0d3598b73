package com.selrobex.android.component_premium_revamp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selrobex.android.AppDimens

/**
 * One subscription plan as the premium screens show it: the store's product id, the plan title
 * (its duration), the price, the regular price when a promotion lowers it, and the promotion's
 * badge text.
 */
data class PremiumProductUi(
    val productId: String,
    val title: String,
    val price: String,
    val secondPrice: String?,
    val promoTitle: String?,
)

/**
 * The plans as a column of [PromotionCard]s; the card whose product id is [selectedPlanId] is
 * shown selected, and a tap reports the card's product id.
 */
@Composable
fun PlanList(
    modifier: Modifier = Modifier,
    plans: List<PremiumProductUi>,
    selectedPlanId: String?,
    onPlanSelected: (String) -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing),
    ) {
        plans.forEach { plan ->
            PromotionCard(
                modifier = Modifier.fillMaxWidth(),
                selected = plan.productId == selectedPlanId,
                monthsLabel = plan.title,
                priceLabel = plan.price,
                originalPriceLabel = plan.secondPrice,
                badgeLabel = plan.promoTitle,
                onClick = { onPlanSelected(plan.productId) },
            )
        }
    }
}
