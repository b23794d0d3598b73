/*
 * Keeps composable lambdas as properties of one object, so every screen that uses them passes the
 * same instances as slot content. The lambdas read LocalAppColors and resources only when they are
 * composed, so colours and text follow the theme and locale where they are drawn. The
 * BindingInflater icons ignore their argument and leave the tint at Icon's default.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.foundation.shape.CircleShape
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyLargeStyle
import icons.BindingInflater
import com.selrobex.android.R.dimen as DimenResources
import com.selrobex.android.R.drawable as IconResources

internal object OnboardingComposableSingletons {
    /**
     * Renders nothing, for slots that take a lambda but should show no content.
     */
    val emptyContent: @Composable () -> Unit = {}

    /**
     * Height and width both come from iconSize, so the square Box gets a circular surface-coloured
     * background from CircleShape. The back arrow sits centred inside it and is tinted onSurface.
     */
    val backButtonContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .height(dimensionResource(DimenResources.iconSize))
                .width(dimensionResource(DimenResources.iconSize))
                .background(color = LocalAppColors.current.surface, shape = CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The description is a literal string, not a resource.
            Icon(
                painter = painterResource(IconResources.back),
                contentDescription = "Back",
                tint = LocalAppColors.current.onSurface,
            )
        }
    }

    /**
     * A null contentDescription marks the icon as decorative for accessibility. Its tint is read
     * from iconTint at composition.
     */
    val firstIconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(IconResources.first),
            contentDescription = null,
            tint = LocalAppColors.current.iconTint,
        )
    }

    /**
     * This is the same pattern as firstIconContent, but it draws the second drawable.
     */
    val secondIconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(IconResources.second),
            contentDescription = null,
            tint = LocalAppColors.current.iconTint,
        )
    }

    /**
     * The sign-in fields' status icons (the member-name field's and the password field's). The
     * colour handed in is not read; the icon keeps the default tint.
     */
    val iconDefaultContent: BindingInflater = { _ ->
        Icon(
            painter = painterResource(IconResources.iconDefault),
            contentDescription = null,
            modifier = Modifier.sizeIn(),
        )
    }

    /**
     * The member-name and email fields' status icon.
     */
    val defaultIconContent: BindingInflater = { _ ->
        Icon(
            painter = painterResource(IconResources.defaultIcon),
            contentDescription = null,
            modifier = Modifier.sizeIn(),
        )
    }

    /**
     * The argument is ignored and no tint is passed. sizeIn() with no arguments adds no size
     * limits, so the icon keeps its own size.
     */
    val iconAlternateContent: BindingInflater = { _ ->
        Icon(
            painter = painterResource(IconResources.iconAlternate),
            contentDescription = null,
            modifier = Modifier.sizeIn(),
        )
    }

    /**
     * The RowScope receiver lets this be passed directly as a button's content. The label resource
     * is resolved at composition.
     */
    val firstTextButtonContent: @Composable (RowScope.() -> Unit) = {
        FsText(
            text = stringResource(OnboardingStringRes.firstTextButtonLabel),
            style = bodyLargeStyle,
            color = LocalAppColors.current.primaryText,
        )
    }

    /**
     * This works the same way as firstTextButtonContent, but it shows secondTextButtonLabel.
     */
    val secondTextButtonContent: @Composable (RowScope.() -> Unit) = {
        FsText(
            text = stringResource(OnboardingStringRes.secondTextButtonLabel),
            style = bodyLargeStyle,
            color = LocalAppColors.current.primaryText,
        )
    }
}
