/*
 * Renders a scrollable premium subscription screen: a highlighted headline, a benefits image, a
 * benefit list and help button for non-subscribers, the plan list, manage and restore links, and a
 * footer. The screen keeps no state of its own. Every user action leaves through the single
 * onUiEvent callback as a UiEvent, and the selected plan is drawn from selectedPlanId, so the
 * highlight moves only when the caller passes a new id back in. displayEnum picks both the
 * headline variant and the footer text, and the private BenefitItem draws each benefit row.
 */
package com.selrobex.feature_premium_revamp

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.captionSmallStyle
import com.selrobex.android.headlineLargeStyle
import com.selrobex.android.boldLinkStyle
import com.selrobex.android.highlightedText
import com.selrobex.android.styledText
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.component_premium_revamp.PlanList
import com.selrobex.android.component_premium_revamp.PremiumProductUi
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.renderButton
import com.selrobex.component_button.ComposeButtonType
import events.UiEvent

@Composable
fun PremiumGeneralScreen(
    modifier: Modifier = Modifier,
    isSubscribed: Boolean,
    isChildPage: Boolean,
    plans: List<PremiumProductUi>,
    selectedPlanId: String? = null,
    displayEnum: SubscriptionPromoDisplayEnum,
    onUiEvent: (UiEvent) -> Unit
) {
    // Yearly, YearlyQuarterly and YearlyQuarterlyMonthly each map to their own headline resource,
    // and every other value falls back to the plain title. The result is only read in the
    // subscribed, non-child branch below.
    val promo = when(displayEnum) {
        SubscriptionPromoDisplayEnum.Yearly -> R.string.premium_title_yearly_promo
        SubscriptionPromoDisplayEnum.YearlyQuarterly -> R.string.premium_title_yearly_quarterly_promo
        SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly -> R.string.premium_title_yearly_quarterly_monthly_promo
        else -> R.string.premium_title
    }
    // Keyed on Unit, the effect runs once when the screen enters composition and not on
    // recomposition. Child pages never emit Shown, and a later change to isChildPage does not
    // re-run it.
    LaunchedEffect(Unit) { if (isChildPage.not()) onUiEvent.invoke(UiEvent.Shown) }
    // Padding comes after verticalScroll, so it sits inside the scrolled content and scrolls with
    // it rather than framing a fixed viewport.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(start = AppDimens.contentPadding, end = AppDimens.contentPadding, bottom = AppDimens.sectionSpacing),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing),
            horizontalAlignment = Alignment.Start
        ) {
            // The highlight string is passed both as the format argument and as highlightedText,
            // so the highlighted span is exactly the inserted text. For a format like "Get %1$s"
            // and a highlight of "Premium", the headline reads "Get Premium" and only "Premium"
            // gets the highlight colour.
            val start = stringResource(R.string.premium_title_highlight)
            // Only a subscribed user on a top-level page sees the promo headline. Non-subscribers
            // and child pages always get the plain title, whatever displayEnum holds.
            val textToAnnotate = if(isSubscribed && isChildPage.not()) {
                stringResource(promo, start)
            } else {
                stringResource(R.string.premium_title, start)
            }
            // The span matching highlightedText is drawn in textPrimary, and the rest of the
            // headline in primary.
            highlightedText(
                text = textToAnnotate,
                highlightedText = stringResource(R.string.premium_title_highlight),
                highlightColor = LocalAppColors.current.textPrimary,
                defaultColor = LocalAppColors.current.primary,
                style = headlineLargeStyle
            )
            // The artwork switches with subscription state, while the benefit list below is shown
            // only when not subscribed.
            Image(
                painterResource(id = if (isSubscribed.not()) R.drawable.premium_all_benefits else R.drawable.premium_all_benefits_subscribed),
                contentDescription = "all benefits image",
                modifier = Modifier.padding(horizontal = AppDimens.imagePadding)
            )
            if (isSubscribed.not()) {
                Column(
                    modifier = Modifier.padding(AppDimens.itemSpacing),
                    verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing),
                    horizontalAlignment = Alignment.Start
                ) {
                    BenefitItem(iconRes = R.drawable.ic_premium_benefit_1, text = stringResource(R.string.premium_benefit_1))
                    BenefitItem(iconRes = R.drawable.ic_premium_benefit_2, text = stringResource(R.string.premium_benefit_2))
                    BenefitItem(iconRes = R.drawable.ic_premium_benefit_3, text = stringResource(R.string.premium_benefit_3))
                    BenefitItem(iconRes = R.drawable.ic_premium_benefit_4, text = stringResource(R.string.premium_benefit_4))
                }
                // Tapping the tonal button emits UiEvent.Help, leaving navigation to the caller.
                renderButton(
                    type = ComposeButtonType.ComposeButtonTypeTonal,
                    buttonSize = ButtonSize2.MediumButtonSize(),
                    leadingIcon = R.drawable.ic_premium_benefits_button,
                    containerColor = LocalAppColors.current.tonalButton,
                    textColor = LocalAppColors.current.tonalButton,
                    text = stringResource(R.string.premium_benefits_button),
                    onClick = { onUiEvent.invoke(UiEvent.Help) }
                )
            }
        }
        // The plan list appears for subscribers and non-subscribers alike. Whatever value PlanList
        // hands to onPlanSelected is wrapped in UiEvent.PlanSelected unchanged, and a null
        // selectedPlanId is passed through as is.
        PlanList(
            modifier = Modifier.padding(vertical = AppDimens.contentPadding),
            plans = plans,
            selectedPlanId = selectedPlanId,
            onPlanSelected = { onUiEvent.invoke(UiEvent.PlanSelected(it)) }
        )

        // The manage and restore links sit in one row, split by the separator string padded with a
        // space on each side.
        Row(
            modifier = Modifier.padding(top = AppDimens.sectionSpacing, bottom = AppDimens.smallSpacing),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The underline is added by copying the nested textStyle inside boldLinkStyle, which
            // keeps the rest of that style's settings.
            styledText(
                text = stringResource(R.string.premium_manage_link),
                modifier = Modifier.clickable { onUiEvent.invoke(UiEvent.Manage) },
                color = LocalAppColors.current.textSecondary,
                style = boldLinkStyle.copy(textStyle = boldLinkStyle.textStyle.copy(textDecoration = TextDecoration.Underline))
            )
            styledText(
                text = " ${stringResource(R.string.premium_link_separator)} ",
                color = LocalAppColors.current.textSecondary, style = captionSmallStyle
            )
            styledText(
                modifier = Modifier.clickable { onUiEvent.invoke(UiEvent.Restore) },
                text = stringResource(R.string.premium_restore_link),
                color = LocalAppColors.current.textSecondary,
                style = boldLinkStyle.copy(textStyle = boldLinkStyle.textStyle.copy(textDecoration = TextDecoration.Underline))
            )
        }
        // The footer depends only on displayEnum, not on isSubscribed. NoPromo gets the no-promo
        // text, and every other value, including the yearly variants, gets the promo text.
        styledText(
            text = if(SubscriptionPromoDisplayEnum.NoPromo == displayEnum) stringResource(R.string.premium_footer_no_promo) else stringResource(R.string.premium_footer_promo),
            textAlign = TextAlign.Center,
            color = LocalAppColors.current.textSecondary, style = captionSmallStyle
        )
    }
}

/**
 * Draws one benefit row as a tinted icon beside its text. The default tint and text colour are
 * read from LocalAppColors at the call site, so callers only pass the icon and the string.
 */
@Composable
private fun BenefitItem(
    modifier: Modifier = Modifier,
    iconTint: Color = LocalAppColors.current.iconPrimary,
    textColor: Color = LocalAppColors.current.textPrimary,
    iconRes: Int,
    text: String
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.smallSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // ColorFilter.tint recolours the drawable with iconTint, so one icon asset can follow the
        // theme colours.
        Image(
            painterResource(iconRes),
            contentDescription = "icon",
            colorFilter = ColorFilter.tint(color = iconTint)
        )
        // weight(1F) inside the full-width row gives the text all the width left after the icon
        // and spacing, so long benefit text wraps instead of pushing the icon out.
        styledText(
            text = text,
            modifier = Modifier.weight(1F),
            color = textColor,
            style = bodyMediumStyle
        )
    }
}
