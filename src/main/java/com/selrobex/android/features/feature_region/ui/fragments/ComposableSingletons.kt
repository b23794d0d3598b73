/*
 * Holds two composable lambdas for the region screen. Each is built once as an object property, so
 * every caller shares the same instance. iconLambda receives a Composer and change flags.
 * textLambda also receives an AnimatedVisibilityScope, which it ignores. Each lambda looks up its
 * drawable, color, dimension and string resources through the Composer it is given. When tracing
 * is active, each lambda wraps its work in traceEventStart and traceEventEnd calls.
 */
package com.selrobex.android.features.feature_region.ui.fragments

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import composeresources.ColorResources
import composeresources.DimensionResources
import composeresources.PainterResources
import composeresources.StringResources
import com.selrobex.android.R.color as Colors
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as Drawables
import com.selrobex.android.R.string as Strings
import units.TextUnits

object ComposableSingletons {
    object RegionComposeFragmentKt {
        val iconLambda = composableLambdaInstance(
            -704714114, false
        ) { composer: Composer, changed: Int ->
            if ((changed and 11) != 2 || !composer.skipping) {
                if (isTraceInProgress()) {
                    // traceEventStart is called only when tracing is active, and traceEventEnd is
                    // called under the same condition, so the start and end calls stay paired.
                    traceEventStart(
                        -704714114,
                        changed,
                        -1,
                        "com.selrobex.android.features.feature_region.ui.fragments.ComposableSingletons\$RegionComposeFragmentKt.lambda-1.<anonymous> (RegionComposeFragment.kt:256)"
                    )
                }
                // Passes the region_icon painter, with the icon_tint color, to IconKt.c.
                IconKt.c(
                    PainterResources.painterResource(
                        Drawables.region_icon,
                        composer,
                        0
                    ),
                    null,
                    null,
                    ColorResources.colorResource(Colors.icon_tint, composer, 0),
                    composer,
                    56,
                    4
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Skipping the group keeps the output from the previous composition.
                composer.skipToGroupEnd()
            }
        }
        /**
         * This lambda has no skip check, so its body runs on every invocation.
         */
        val textLambda = composableLambdaInstance(
            -1034411955, false
        ) { _: AnimatedVisibilityScope, composer: Composer, changed: Int ->
            if (isTraceInProgress()) {
                traceEventStart(
                    -1034411955,
                    changed,
                    -1,
                    "com.selrobex.android.features.feature_region.ui.fragments.ComposableSingletons\$RegionComposeFragmentKt.lambda-2.<anonymous> (RegionComposeFragment.kt:308)"
                )
            }
            // SizeKt.h is applied first, then PaddingKt.l with notice_padding on three sides and
            // notice_padding_top in the second position.
            val modifier = PaddingKt.l(
                SizeKt.h(Modifier, 0.0f, 1, null),
                DimensionResources.dimensionResource(Dimens.notice_padding, composer, 0),
                DimensionResources.dimensionResource(Dimens.notice_padding_top, composer, 0),
                DimensionResources.dimensionResource(Dimens.notice_padding, composer, 0),
                DimensionResources.dimensionResource(Dimens.notice_padding, composer, 0)
            )
            val color = ColorResources.colorResource(Colors.notice_text_color, composer, 0)
            // The text size is the notice_text_size dimension converted with TextUnits.sp.
            TextKt.c(
                StringResources.stringResource(Strings.region_notice, composer, 0),
                modifier,
                color,
                TextUnits.sp(DimensionResources.dimensionResource(Dimens.notice_text_size, composer, 0)),
                null, null, null, 0L, null, null, 0L, 0,
                false, 0, 0, null, null, composer, 0, 0, 131056
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
