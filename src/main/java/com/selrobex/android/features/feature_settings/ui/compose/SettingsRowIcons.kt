/*
 * Holds composable icon lambdas for the settings rows. Nine row icons share the single defaultIcon
 * lambda, so changing it changes all of them. The two tracking icons each paint their own drawable
 * in its original colours, with a gap before the title.
 */
package com.selrobex.android.features.feature_settings.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.R

/**
 * The icons of the settings rows (the Kotlin form of the decompiled SettingsIconComposables): the
 * trailing icons draw the default icon in the icon tint, the two tracking rows lead with their own
 * icon, spaced from the title.
 */
object SettingsRowIcons {
    /**
     * Reads the tint from LocalAppColors during composition, so it follows the current theme's
     * colours. The null contentDescription marks the icon as decorative for accessibility
     * services.
     */
    private val defaultIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.defaultIcon),
            contentDescription = null,
            tint = LocalAppColors.current.iconTint,
        )
    }

    val blockedUsersIcon: @Composable () -> Unit = defaultIcon
    val profileIcon: @Composable () -> Unit = defaultIcon
    val remindersIcon: @Composable () -> Unit = defaultIcon
    val accountDetailsIcon: @Composable () -> Unit = defaultIcon
    val weightSharingIcon: @Composable () -> Unit = defaultIcon
    val diaryPrivacyIcon: @Composable () -> Unit = defaultIcon
    val privacyIcon: @Composable () -> Unit = defaultIcon
    val supportIcon: @Composable () -> Unit = defaultIcon
    val streakIcon: @Composable () -> Unit = defaultIcon

    /**
     * Color.Unspecified applies no tint, so the drawable keeps its own colours. The end padding of
     * spacingSmall separates it from the row title.
     */
    val primaryTrackingIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.primaryLeadingIcon),
            contentDescription = null,
            modifier = Modifier.padding(end = AppDimens.spacingSmall),
            tint = Color.Unspecified,
        )
    }

    /**
     * Same layout as the primary tracking icon, differing only in the drawable.
     */
    val secondaryTrackingIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.secondaryLeadingIcon),
            contentDescription = null,
            modifier = Modifier.padding(end = AppDimens.spacingSmall),
            tint = Color.Unspecified,
        )
    }
}
