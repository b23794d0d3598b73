/*
 * Renders the top bar title from a string resource in overline style. Its primary text color comes
 * from the AppColors passed in by the caller, not from the composition.
 */
package com.selrobex.android.features.feature_settings.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selrobex.android.AppColors
import com.selrobex.android.Text
import com.selrobex.android.overlineStyle
import com.selrobex.android.R.string as StringIds

class TopBarTitle(
    private val appColors: AppColors
) {
    @Composable
    fun renderTitle() {
        Text(
            text = stringResource(id = StringIds.streakSettingsTitle),
            color = appColors.textPrimary,
            style = overlineStyle
        )
    }
}
