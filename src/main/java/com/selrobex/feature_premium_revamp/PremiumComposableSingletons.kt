/*
 * Holds two fixed composable lambdas, the back-arrow and question icons, each centered in a filled
 * circle one size unit across. Because they live in an object, each lambda is created once and the
 * same instance can be passed to any composable slot. Colors are read from LocalAppColors at
 * composition time, so they follow whatever theme is provided above the caller.
 */
package com.selrobex.feature_premium_revamp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors

internal object PremiumComposableSingletons {
    /**
     * Height and width are set separately to the same unit, which gives the same square that
     * size() gives below. That square is what lets CircleShape draw a full circle.
     */
    val backIconLambda: @Composable () -> Unit = {
        val appColors = LocalAppColors.current
        Box(
            modifier = Modifier
                .height(AppDimens.sizeUnit)
                .width(AppDimens.sizeUnit)
                .background(appColors.surfaceColor, shape = CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.arrow_left_24),
                contentDescription = "Back",
                tint = appColors.iconColor
            )
        }
    }

    /**
     * Unlike the back icon, this one uses the fill color and the secondary icon tint, and it has
     * an empty content description.
     */
    val secondIconLambda: @Composable () -> Unit = {
        val appColors = LocalAppColors.current
        Box(
            modifier = Modifier
                .size(AppDimens.sizeUnit)
                .background(appColors.fillColor, shape = CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.icn_question_24),
                contentDescription = "",
                tint = appColors.secondaryIconColor
            )
        }
    }
}
