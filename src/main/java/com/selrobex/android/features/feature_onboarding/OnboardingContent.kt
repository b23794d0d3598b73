/*
 * Builds the onboarding screen body as one vertically scrollable column whose width is capped by
 * AppDimens. The column holds, in order, an animation chosen by the system theme, a left-aligned
 * block of title, description and bulleted text, then a divider, a disclaimer and a gray callout.
 * The isCompact flag affects only the title's text style. All colors come from LocalAppColors and
 * all string resources are resolved during composition, so they follow theme and locale changes.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import callouts.CalloutText
import com.selrobex.android.AppDimens
import com.selrobex.android.BulletList
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.headlineMediumStyle
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.labelSmallStyle
import com.selrobex.android.styledText
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.rive_animation.FSComposeRiveAnimationView
import com.selrobex.android.R as CommonR

/**
 * The caller decides isCompact; the layout is otherwise the same for both values.
 */
@Composable
fun ScreenContent(
    isCompact: Boolean,
    modifier: Modifier = Modifier
) {
    // Read once here so every text, the divider and the disclaimer take their colors from the same
    // palette instance.
    val appColors = LocalAppColors.current
    val dims = AppDimens

    // wrapContentWidth lets the column shrink to its content, and widthIn then caps it at
    // maxContentWidth. Because padding comes after verticalScroll, the bottom space sits inside
    // the scrolled content and appears after the callout. That space uses onboarding_button_size,
    // the same dimension as the back button in OnboardingIconContents.
    Column(
        modifier = modifier
            .wrapContentWidth()
            .widthIn(max = dims.maxContentWidth)
            .verticalScroll(rememberScrollState())
            .padding(bottom = dimensionResource(R.dimen.onboarding_button_size)),
        verticalArrangement = Arrangement.spacedBy(dims.contentSpacing),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Animation and placeholder follow the system theme
        FSComposeRiveAnimationView(
            resId = if (isSystemInDarkTheme()) R.raw.onboarding_animation_dark else R.raw.onboarding_animation_light,
            fallbackImage = if (isSystemInDarkTheme()) R.drawable.onboarding_placeholder_dark else R.drawable.onboarding_placeholder_light
        )


        // This inner column overrides the outer center alignment with Start, so the text block is
        // left-aligned. Its items are spaced by textSpacing instead of contentSpacing.
        Column(
            verticalArrangement = Arrangement.spacedBy(dims.textSpacing),
            horizontalAlignment = Alignment.Start,
        ) {
            // With isCompact true the title uses headlineMediumStyle; with false it uses
            // headlineSmallBoldStyle.
            styledText(
                text = stringResource(R.string.onboarding_title),
                color = appColors.primaryText,
                style = if (isCompact) headlineMediumStyle else headlineSmallBoldStyle
            )
            // The two description paragraphs share one style and color and differ only by their
            // string resource.
            styledText(
                text = stringResource(R.string.onboarding_description_first),
                color = appColors.primaryText,
                style = bodyMediumStyle
            )
            styledText(
                text = stringResource(R.string.onboarding_description_second),
                color = appColors.primaryText,
                style = bodyMediumStyle
            )

            // Body with bullets
            Column(
                verticalArrangement = Arrangement.spacedBy(dimensionResource(CommonR.dimen.bullet_section_spacing)),
                horizontalAlignment = Alignment.Start
            ) {
                // The header sits in its own column together with the list, so the gap between
                // them follows bullet_section_spacing from the shared CommonR resources instead of
                // textSpacing.
                styledText(
                    text = stringResource(R.string.onboarding_list_header),
                    color = appColors.primaryText,
                    style = bodyMediumStyle
                )

                // The three items are shown in the order listed here. Adding a bullet means adding
                // a string resource and another entry in this list.
                BulletList(
                    items = listOf(
                        stringResource(R.string.onboarding_list_item_first),
                        stringResource(R.string.onboarding_list_item_second),
                        stringResource(R.string.onboarding_list_item_third)
                    )
                )
            }
        }


        // Disclaimer divider
        HorizontalDivider(
            modifier = Modifier.width(dims.dividerWidth),
            thickness = dims.dividerThickness,
            color = appColors.dividerColor
        )

        // Disclaimer
        styledText(
            text = stringResource(R.string.onboarding_disclaimer),
            color = appColors.secondaryText,
            style = labelSmallStyle
        )

        // The callout's message, its ic_callout icon and its gray theme style all come from
        // resources and the InlineCalloutsStyle preset.
        CalloutText(
            title = "",
            message = stringResource(R.string.onboarding_callout_text),
            icon = ImageVector.vectorResource(R.drawable.ic_callout),
            style = InlineCalloutsStyle.GrayThemeStyle
        )
    }
}
