/*
 * Builds the introductory onboarding page as one vertically scrollable column: an animation, a
 * title with body text, a blue callout, and a titled list of two items. The column's width is
 * capped at the shared maximum content width, so it stays narrow on wide screens. isTablet changes
 * only the page title's style. Every string, drawable and animation is read from resources, so the
 * wording and images change through resources rather than code.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import callouts.CalloutText
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodyMediumStyle
import com.selrobex.android.getHeadlineMediumStyle
import com.selrobex.android.getHeadlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.android.bulletList
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.rive_animation.FSComposeRiveAnimationView

/**
 * The caller's modifier comes first in the chain, so anything it adds, such as padding, applies
 * outside the width cap and the scroll area.
 */
@Composable
fun IntroContent(isTablet: Boolean, modifier: Modifier = Modifier) {
    // The color scheme is read once here, and every text in the column uses this value.
    val colors = LocalAppColors.current
    // wrapContentWidth lets the column shrink to its content, and widthIn caps it at
    // maxContentWidth. The bottom padding comes after verticalScroll, so it adds scrollable space
    // after the list instead of a fixed gap at the screen's edge.
    Column(
        modifier = modifier
            .wrapContentWidth()
            .widthIn(max = AppDimens.maxContentWidth)
            .verticalScroll(rememberScrollState())
            .padding(bottom = dimensionResource(R.dimen.onboarding_base_size)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.onboarding_section_spacing))
    ) {
        // Animation Section
        FSComposeRiveAnimationView(
            resId = R.raw.onboarding_intro_animation,
            fallbackImage = R.drawable.onboarding_intro_fallback
        )

        // Heading Section
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.onboarding_item_spacing))
        ) {
            // The title style depends on the device. For example, isTablet = false gives
            // getHeadlineSmallBoldStyle(), and true gives the medium headline style.
            styledText(
                text = stringResource(R.string.onboarding_intro_title),
                color = colors.textPrimary,
                style = if (isTablet) getHeadlineMediumStyle() else getHeadlineSmallBoldStyle()
            )

            styledText(
                text = stringResource(R.string.onboarding_intro_body),
                color = colors.textPrimary,
                style = getBodyMediumStyle(),
            )
        }

        // Callout Section
        CalloutText(
            title = stringResource(R.string.onboarding_intro_callout_title),
            message = stringResource(R.string.onboarding_intro_callout_body),
            icon = ImageVector.vectorResource(R.drawable.onboarding_callout_icon),
            style = InlineCalloutsStyle.BlueThemeStyle
        )

        // Bullet List Section
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.onboarding_item_spacing))
        ) {
            // The list title always uses the small bold style, even on tablets, unlike the page
            // title above.
            styledText(
                text = stringResource(R.string.onboarding_intro_list_title),
                color = colors.textPrimary,
                style = getHeadlineSmallBoldStyle(),
            )

            // The items are resolved here in a fixed order, so the list always shows exactly these
            // two entries.
            bulletList(
                items = listOf(
                    stringResource(R.string.onboarding_intro_list_item_first),
                    stringResource(R.string.onboarding_intro_list_item_second)
                )
            )
        }
    }
}
