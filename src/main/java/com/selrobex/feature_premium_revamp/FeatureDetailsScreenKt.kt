/*
 * Renders a scrollable detail view for one premium feature: a square media area on top, then a
 * centered headline and body text. Main feature types show a Rive animation in the media area, and
 * all other types show a static hero image. Both texts come from the feature type, read with the
 * current Android context. A null type leaves the media area blank and both texts empty, yet the
 * layout still renders at full size.
 */
package com.selrobex.feature_premium_revamp

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import app.rive.runtime.kotlin.core.Fit
import com.selrobex.android.AppDimens
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.rive_animation.FSComposeRiveAnimationView

@Composable
fun featureDetails(
    type: PremiumFeatureType? = null,
) {
    // The column scrolls vertically so that long body text stays reachable, and the bottom padding
    // keeps the last line off the screen edge.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(bottom = AppDimens.sizeUnit),
        verticalArrangement = Arrangement.spacedBy(AppDimens.spacingMedium),
        horizontalAlignment = Alignment.Start
    ) {
        // An aspect ratio of 1 makes the box as tall as it is wide. On a 360dp-wide screen it
        // reserves 360dp for the media even when nothing is drawn inside it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(
                    ratio = 1f
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Main features show an animation, the others a static hero image
            if (type != null && type.isMainFeatureType) {
                // If a main feature has no animation resource, nothing is drawn here. The hero
                // image is only passed to the animation view as its fallback, not shown on its
                // own.
                type.riveAnimationResourceId?.let { resId ->
                    FSComposeRiveAnimationView(
                        modifier = Modifier.fillMaxSize(),
                        resId = resId,
                        fit = Fit.FIT_WIDTH,
                        fallbackImage = type.heroImageIdForFeatureDetailsScreen,
                    )
                }
            } else {
                // This branch is reached for non-main types and for a null type. If there is no
                // hero image id, the box stays empty.
                type?.heroImageIdForFeatureDetailsScreen?.let {
                    Image(
                        painter = painterResource(it),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
        val context = LocalContext.current

        // The text falls back to an empty string when the type or the call's result is null, so
        // styledText always gets a non-null text.
        val featureSubtitle = type?.getFeatureSubtitleForFeatureDetailsScreen(context) ?: ""
        val featureBody = type?.getFeatureBodyForFeatureDetailsScreen(context) ?: ""

        // This inner column pads only the text horizontally while the media above stays full
        // width, and it spaces the two texts more widely than the outer column does.
        Column(
            modifier = Modifier
                .padding(
                    horizontal = AppDimens.spacingMedium
                ),
            verticalArrangement = Arrangement.spacedBy(AppDimens.spacingLarge),
            horizontalAlignment = Alignment.Start
        ) {
            styledText(
                text = featureSubtitle,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = headlineSmallBoldStyle,
                textAlign = TextAlign.Center
            )
            styledText(
                text = featureBody,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = bodyMediumStyle,
                textAlign = TextAlign.Center
            )
        }
    }
}
