/*
 * Holds ready-made composable lambdas for slot parameters: three that draw the same tinted icon,
 * and two that centre one line of styled text in a full-width column. Because they live in an
 * object, each lambda is created once and the same instance is reused at every call site.
 */
package com.selrobex.android.ui.account_management.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodyLargeStyle
import com.selrobex.android.styledText
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

object AccountManagementComposables {
    /**
     * Passing null as contentDescription marks the icon as decorative, so accessibility services
     * skip it.
     */
    val iconLambdaOne: @Composable () -> Unit = {
        Icon(
            painter = painterResource(DrawableIds.icon),
            contentDescription = null,
            tint = colorResource(ColorIds.iconTint),
        )
    }

    /**
     * Draws the same drawable with the same tint as iconLambdaOne.
     */
    val iconLambdaTwo: @Composable () -> Unit = {
        Icon(
            painter = painterResource(DrawableIds.icon),
            contentDescription = null,
            tint = colorResource(ColorIds.iconTint),
        )
    }

    /**
     * Draws the same drawable with the same tint as iconLambdaOne.
     */
    val iconLambdaThree: @Composable () -> Unit = {
        Icon(
            painter = painterResource(DrawableIds.icon),
            contentDescription = null,
            tint = colorResource(ColorIds.iconTint),
        )
    }

    /**
     * The ColumnScope receiver means this can only be invoked inside a column scope; it nests its
     * own full-width column so the text is centred on both axes.
     */
    val cardLambdaOne: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            styledText(
                text = stringResource(StringIds.cardText),
                color = LocalAppColors.current.cardTextColor,
                style = getBodyLargeStyle(),
            )
        }
    }

    /**
     * Same layout as cardLambdaOne; only the string and the colour differ.
     */
    val cardLambdaTwo: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            styledText(
                text = stringResource(StringIds.alternateCardText),
                color = LocalAppColors.current.alternateCardTextColor,
                style = getBodyLargeStyle(),
            )
        }
    }
}
