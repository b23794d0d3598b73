/*
 * Shows a greeting that uses the user's first name when one is available, then a short centered
 * divider and a body text. The name is read from FirstNameState each time the content composes.
 * The layout is a scrollable, width-capped, horizontally centered column. The vertical gaps come
 * from separate Spacers rather than the column's arrangement, so each gap can have its own size.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getHeadlineMediumStyle
import com.selrobex.android.getHeadlineSmallBoldStyle
import com.selrobex.android.getBodyLargeStyle
import com.selrobex.android.styledText

/**
 * firstNameState supplies the name shown in the title, and isTablet picks the title style, as on
 * the intro page.
 */
@Composable
fun NameInputContent(firstNameState: FirstNameState, isTablet: Boolean) {
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .widthIn(max = AppDimens.maxContentWidth)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This spacer and the next one stack, so the title starts below the sum of
        // screenTopSpacing and headerTopSpacing.
        Spacer(modifier = Modifier.height(AppDimens.screenTopSpacing))
        Spacer(modifier = Modifier.height(AppDimens.headerTopSpacing))
        // Title
        val firstName = firstNameState.firstName
        // A blank name, whether empty or whitespace only, falls back to the generic greeting. Any
        // other value is passed as the format argument of the personalized greeting.
        styledText(
            text = if (!firstName.isBlank()) {
                stringResource(R.string.onboarding_name_greeting_with_name, firstName)
            } else {
                stringResource(R.string.onboarding_name_greeting)
            },
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = LocalAppColors.current.textPrimary,
            style = if (isTablet) getHeadlineMediumStyle() else getHeadlineSmallBoldStyle(),
        )
        // The same section spacing is used above and below the divider, so it sits midway between
        // the title and the body.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.onboarding_section_spacing)))
        // The divider has a fixed width from AppDimens instead of filling the column, and the
        // column's CenterHorizontally alignment centers it.
        HorizontalDivider(
            modifier = Modifier.width(AppDimens.dividerWidth),
            thickness = AppDimens.dividerThickness,
            color = LocalAppColors.current.divider,
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.onboarding_section_spacing)))
        // Body text
        styledText(
            text = stringResource(R.string.onboarding_name_body),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = LocalAppColors.current.textSecondary,
            style = getBodyLargeStyle(),
        )
    }
}
