/*
 * Draws the RDI onboarding content as one composable that takes only the loseHalfKgSelection flag
 * and reads its strings, sizes and colors from resources and LocalAppColors. Items stack top to
 * bottom in a centered column: an animation, a title, a description, a short divider and a
 * footnote, with equal spacingLarge gaps between them. The flag changes only the title's text
 * style, so the layout stays the same either way.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodyMediumStyle
import com.selrobex.android.getHeadlineMediumStyle
import com.selrobex.android.getHeadlineSmallBoldStyle
import com.selrobex.android.getLabelSmallStyle
import com.selrobex.rive_animation.FSComposeRiveAnimationView
import com.selrobex.android.R.dimen as SharedDimenResources
import com.selrobex.android.R.dimen as DimenResources
import com.selrobex.android.R.drawable as IconResources
import com.selrobex.android.R.raw as ImageResources

/**
 * The only value it remembers is the scroll position, so a given flag always yields the same
 * layout.
 */
@Composable
fun RdiDisplayContent(loseHalfKgSelection: Boolean) {
    // Width wraps the content but is capped at AppDimens.maxContentWidth, which keeps the
    // column narrow on wide screens. Vertical scrolling lets it grow past the viewport height.
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .widthIn(max = AppDimens.maxContentWidth)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Both a raw animation resource and a drawable fallback are passed, and
        // FSComposeRiveAnimationView decides which one appears.
        FSComposeRiveAnimationView(
            resId = ImageResources.animation,
            fallbackImage = IconResources.fallback
        )

        Spacer(Modifier.height(dimensionResource(DimenResources.spacingLarge)))

        // True selects getHeadlineMediumStyle and false selects getHeadlineSmallBoldStyle;
        // fillMaxWidth spans the column's capped width, not the whole screen.
        FsText(
            text = stringResource(OnboardingStringRes.rdiTitle),
            modifier = Modifier.fillMaxWidth(),
            color = LocalAppColors.current.titleColor(),
            style = if (loseHalfKgSelection) getHeadlineMediumStyle() else getHeadlineSmallBoldStyle()
        )

        Spacer(Modifier.height(dimensionResource(DimenResources.spacingLarge)))

        FsText(
            text = stringResource(OnboardingStringRes.rdiDescription),
            modifier = Modifier.fillMaxWidth(),
            color = LocalAppColors.current.titleColor(),
            style = getBodyMediumStyle()
        )

        Spacer(Modifier.height(dimensionResource(DimenResources.spacingLarge)))

        // Its width comes from the dividerPadding dimension rather than the column, so the line
        // stays short and centered.
        Divider(
            modifier = Modifier
                .width(dimensionResource(DimenResources.dividerPadding))
                .align(Alignment.CenterHorizontally),
            thickness = dimensionResource(SharedDimenResources.dividerThickness),
            color = LocalAppColors.current.dividerColor()
        )

        Spacer(Modifier.height(dimensionResource(DimenResources.spacingLarge)))

        // Unlike the title and description, it wraps its own width, is centered by align, and uses
        // bodyColor.
        FsText(
            text = stringResource(OnboardingStringRes.rdiFootnote),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = LocalAppColors.current.bodyColor(),
            style = getLabelSmallStyle()
        )

        // Leaves a bottomSpacing margin below the footnote at the end of the scroll.
        Spacer(Modifier.height(dimensionResource(DimenResources.bottomSpacing)))
    }
}
