/*
 * Holds composable lambdas that render text on the reminders screen through FsText: two message
 * variants for AnimatedVisibility content, an empty slot and a label. Colors are read from
 * LocalAppColors when each lambda composes, so they follow the current theme.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.body
import com.selrobex.android.label
import com.selrobex.android.R.dimen as Dimens

object ReminderComposables {
    /**
     * Padding is applied on start, end and bottom only, so the message sits right under whatever
     * is above it.
     */
    val animatedVisibilityContent : @Composable AnimatedVisibilityScope.() -> Unit = {
        FsText(
            text = stringResource(StringIds.visibilityMessage),
            modifier = Modifier.padding(
                start = AppDimens.defaultPadding,
                end = AppDimens.defaultPadding,
                bottom = AppDimens.defaultPadding,
            ),
            style = body,
            color = LocalAppColors.current.messageTextColor,
        )
    }

    /**
     * Same string, padding, style and color as animatedVisibilityContent, so a change to one does
     * not carry over to the other.
     */
    val animatedVisibilityContentAlt : @Composable AnimatedVisibilityScope.() -> Unit = {
        FsText(
            text = stringResource(StringIds.visibilityMessage),
            modifier = Modifier.padding(
                start = AppDimens.defaultPadding,
                end = AppDimens.defaultPadding,
                bottom = AppDimens.defaultPadding,
            ),
            style = body,
            color = LocalAppColors.current.messageTextColor,
        )
    }

    /**
     * No-op slot with the same type as PickerComposables.emptyContent, but a separate instance.
     */
    val emptyContent : @Composable () -> Unit = { }

    /**
     * Padding here comes from dimension resources, which are resolved at composition and can vary
     * by device configuration. The horizontal and vertical values are each used on both of their
     * sides.
     */
    val labelContent : @Composable () -> Unit = {
        FsText(
            text = stringResource(StringIds.labelText),
            modifier = Modifier.padding(
                start = dimensionResource(Dimens.labelHorizontalPadding),
                top = dimensionResource(Dimens.labelVerticalPadding),
                end = dimensionResource(Dimens.labelHorizontalPadding),
                bottom = dimensionResource(Dimens.labelVerticalPadding),
            ),
            style = label,
            color = LocalAppColors.current.labelTextColor,
        )
    }
}
