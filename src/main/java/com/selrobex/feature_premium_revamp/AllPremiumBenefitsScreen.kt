/*
 * Builds a scrollable benefits page: a highlighted headline, bordered cards for one feature list,
 * a second feature list, a callout and a testimonial carousel. Both feature lists come from
 * ordered PremiumFeatureType lists, chosen by three flags and mapped to FeatureRowData by
 * createFeatureItems. Each row's learn-more callback goes through emitFeatureSelected, which reads
 * the caller's handler from a State holder at click time. Because of this, a new onUiEvent lambda
 * reaches rows that were already built, without rebuilding them. Events leave only through
 * onUiEvent: one event when the page is first shown, and one per learn-more click.
 */
package com.selrobex.feature_premium_revamp

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import callouts.CalloutText
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.component_premium_revamp.FeatureRowData
import com.selrobex.android.component_premium_revamp.TestimonialData
import com.selrobex.android.component_premium_revamp.TestimonialCarousel
import com.selrobex.android.component_premium_revamp.TestimonialList
import com.selrobex.android.component_premium_revamp.FeatureRow
import com.selrobex.android.getBodyLargeStyle
import com.selrobex.android.getHeadlineLargeStyle
import com.selrobex.android.getTitleSmallStyle
import com.selrobex.android.highlightedText
import com.selrobex.android.styledText
import com.selrobex.component_button.StaggeredColumn
import com.selrobex.inline_callouts.InlineCalloutsStyle
import events.PremiumInterceptEvent
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

@Composable
fun AllPremiumBenefitsComposeScreen(
    showMealPlan: Boolean,
    showLearningCenter: Boolean,
    showRecipe: Boolean,
    onUiEvent: (PremiumInterceptEvent.Action) -> Unit,
) {

    // Keyed on Unit, so this runs once each time the screen enters composition, not on
    // recomposition. Leaving the screen and coming back sends NavigateToAllFeaturesDummy again.
    LaunchedEffect(Unit) {
        onUiEvent(PremiumInterceptEvent.NavigateToAllFeaturesDummy)
    }

    val context = LocalContext.current
    // The remembered lists below capture this State, not the lambda itself. Without it, rows would
    // keep calling whatever handler was passed when the flags last changed.
    val onUiEventState = rememberUpdatedState(onUiEvent)

    // Keyed only on the two flags that change this list. With both flags true the order is
    // SmartFoodScan, SmartAssistant, MealPlan, MealPlanner, WaterTracker, LearningCenter (six
    // items). With both false it has four items; MealPlan and LearningCenter drop out, and the
    // others keep their relative order.
    val premiumOrder = remember(showMealPlan, showLearningCenter) {
        buildList {
            add(PremiumFeatureType.SmartFoodScan)
            add(PremiumFeatureType.SmartAssistant)
            if (showMealPlan) add(PremiumFeatureType.MealPlan)
            add(PremiumFeatureType.MealPlanner)
            add(PremiumFeatureType.WaterTracker)
            if (showLearningCenter) add(PremiumFeatureType.LearningCenter)
        }
    }
    // With showRecipe false the list is CustomMeal, CopyFood. With it true, Recipe comes first,
    // giving three items.
    val additionalOrder = remember(showRecipe) {
        buildList {
            if (showRecipe) add(PremiumFeatureType.Recipe)
            add(PremiumFeatureType.CustomMeal)
            add(PremiumFeatureType.CopyFood)
        }
    }

    // Rebuilt only when the remembered order list changes, that is, when a flag changes. Context
    // is not a key, so titles and bodies stay as they were resolved when the list was built.
    val premiumFeatureList = remember(premiumOrder) {
        premiumOrder.createFeatureItems(context, onUiEventState)
    }
    val additionalFeatureList = remember(additionalOrder) {
        additionalOrder.createFeatureItems(context, onUiEventState)
    }

    val dimen = AppDimens
    val mainPageColumnScrollState = rememberScrollState()
    // A single remembered shape is used for both the border and the clip, so the two outlines
    // match.
    val featureCardShape = remember { RoundedCornerShape(dimen.cardCornerRadius) }
    // The outer column's height is capped at maxScreenHeight(), and its contents scroll inside
    // that limit. The carousel sits in this column, outside the padded one, so it is not inset by
    // the horizontal padding.
    Column(
        modifier = Modifier
            .heightIn(max = dimen.maxScreenHeight())
            .verticalScroll(mainPageColumnScrollState),
        verticalArrangement = Arrangement.spacedBy(dimen.contentSpacing),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = dimen.contentSpacing),
            verticalArrangement = Arrangement.spacedBy(dimen.contentSpacing),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The Zg string is passed as the format argument of va, and also as the substring to
            // draw in highlightColor. Highlighting depends on the formatted text containing Zg
            // exactly.
            highlightedText(
                modifier = Modifier,
                text = stringResource(StringIds.va, stringResource(StringIds.Zg)),
                highlightedText = stringResource(StringIds.Zg),
                highlightColor = LocalAppColors.current.highlightColor(),
                defaultColor = LocalAppColors.current.primaryTextColor(),
                style = getHeadlineLargeStyle(),
                textAlign = TextAlign.Center
            )
            styledText(
                stringResource(StringIds.wa),
                textAlign = TextAlign.Center,
                style = getBodyLargeStyle()
            )

            // StaggeredColumn asks for rows by index, from 0 up to size minus one, so itemCount
            // must match the list it indexes.
            StaggeredColumn(
                itemCount = premiumFeatureList.size,
                verticalArrangement = Arrangement.spacedBy(dimen.cardSpacing())
            ) { itemIndex ->
                val item = premiumFeatureList[itemIndex]
                // The border is drawn before clip; the background is applied after clip and so is
                // cut to the rounded shape.
                Box(
                    modifier = Modifier
                        .border(
                            width = dimen.cardBorderWidth,
                            color = LocalAppColors.current.cardBorderColor(),
                            shape = featureCardShape
                        )
                        .clip(featureCardShape)
                        .background(LocalAppColors.current.cardBackgroundColor())
                ) {
                    // Clicking learn more sends OnLearnMoreClicked with this row's feature type.
                    FeatureRow(
                        title = item.title,
                        body = item.body,
                        onLearnMoreClick = item.onLearnMoreClick,
                        imageRes = item.imageResId
                    )
                }
            }

            // The same image is used here and again below as a divider between sections, each time
            // with an empty content description.
            Image(
                modifier = Modifier.size(dimen.sectionImageSize()),
                painter = painterResource(DrawableIds.c2),
                contentDescription = "",
                contentScale = ContentScale.Fit
            )

            styledText(
                stringResource(StringIds.Ja),
                textAlign = TextAlign.Center,
                style = getTitleSmallStyle(),
                color = LocalAppColors.current.highlightColor()
            )

            // The additional feature items are shown through TestimonialList rather than as
            // bordered cards like the list above.
            TestimonialList(
                items = additionalFeatureList,
            )

            Image(
                modifier = Modifier.size(dimen.sectionImageSize()),
                painter = painterResource(DrawableIds.c2),
                contentDescription = "",
                contentScale = ContentScale.Fit
            )

            // An empty actionText and a null onActionClick are passed, so the callout wires no
            // action.
            CalloutText(
                title = stringResource(id = StringIds.Na),
                message = stringResource(id = StringIds.Oa),
                icon = ImageVector.vectorResource(id = DrawableIds.N0),
                style = InlineCalloutsStyle.PremiumThemeStyle,
                actionText = "",
                onActionClick = null
            )
        }

        // All four entries pass 5 as the first value and the Ya string as the last. Only the two
        // middle strings differ. The heading follows the same pattern as the top headline: Pa
        // formatted with Zg, with Zg highlighted.
        TestimonialCarousel(
            items = listOf(
                TestimonialData(
                    5,
                    stringResource(StringIds.Qa),
                    stringResource(StringIds.Ra),
                    stringResource(StringIds.Ya)
                ),
                TestimonialData(
                    5,
                    stringResource(StringIds.Sa),
                    stringResource(StringIds.Ta),
                    stringResource(StringIds.Ya)
                ),
                TestimonialData(
                    5,
                    stringResource(StringIds.Ua),
                    stringResource(StringIds.Va),
                    stringResource(StringIds.Ya)
                ),
                TestimonialData(
                    5,
                    stringResource(StringIds.Wa),
                    stringResource(StringIds.Xa),
                    stringResource(StringIds.Ya)
                )
            ),
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(StringIds.Pa, stringResource(StringIds.Zg)),
            highlight = stringResource(StringIds.Zg)
        )

        // Adds space below the carousel, inside the scrolling area.
        Spacer(modifier = Modifier.height(dimen.bottomSpacerHeight()))
    }
}

/**
 * map keeps the input order, so the rows appear in the order built above. Each callback closes
 * over its own featureType; the handler itself is looked up only when a click happens.
 */
private fun List<PremiumFeatureType>.createFeatureItems(
    context: Context,
    onUiEventState: State<(PremiumInterceptEvent.Action) -> Unit>,
): List<FeatureRowData> = map { featureType ->
    FeatureRowData(
        title = featureType.getFeatureTitleForAllFeaturesScreen(context),
        body = featureType.getFeatureBodyForAllFeaturesScreen(context),
        imageResId = featureType.imageResourceIdForAllFeaturesScreen,
        onLearnMoreClick = { emitFeatureSelected(onUiEventState, featureType) }
    )
}

private fun emitFeatureSelected(
    onUiEventState: State<(PremiumInterceptEvent.Action) -> Unit>,
    featureType: PremiumFeatureType,
) {
    // Reading value at click time calls the latest onUiEvent passed to the screen.
    onUiEventState.value(PremiumInterceptEvent.OnLearnMoreClicked(featureType))
}
