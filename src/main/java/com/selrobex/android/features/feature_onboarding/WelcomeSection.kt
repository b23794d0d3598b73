/*
 * Renders the welcome step of onboarding: a Rive animation, a heading that includes the user's
 * first name when one is set, two body paragraphs, and a gray inline callout. The composable reads
 * only firstNameState.firstName and the defaultStyle flag, and it sends no events. The animation
 * and its fallback image are chosen from the system dark-theme setting each time it composes.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource

import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodyMediumStyle
import com.selrobex.android.getHeadlineMediumStyle
import com.selrobex.android.getHeadlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.rive_animation.FSComposeRiveAnimationView

import callouts.CalloutText

@Composable
fun WelcomeSection(
    firstNameState: FirstNameState,
    defaultStyle: Boolean,
    modifier: Modifier = Modifier,
) {
    val colors = LocalAppColors.current
    // The outer spacedBy puts medium spacing between the animation, the text block and the
    // callout. The bottom padding comes after verticalScroll, so it pads the scrolled content and
    // scrolls along with it.
    Column(
        modifier = modifier
            .wrapContentWidth()
            .widthIn(max = AppDimens.maxContentWidth)
            .verticalScroll(rememberScrollState())
            .padding(bottom = dimensionResource(R.dimen.onboarding_content_bottom_padding)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.onboarding_medium_spacing))
    ) {
        // Both choices read the same isSystemInDarkTheme value, so the animation and the fallback
        // drawable always belong to the same theme.
        FSComposeRiveAnimationView(
            resId = if (isSystemInDarkTheme()) {
                R.raw.onboarding_welcome_dark
            } else {
                R.raw.onboarding_welcome_light
            },
            fallbackImage = if (isSystemInDarkTheme()) {
                R.drawable.onboarding_welcome_placeholder_dark
            } else {
                R.drawable.onboarding_welcome_placeholder_light
            },
        )

        // The inner column uses the text spacing, so the heading and paragraphs sit as one group
        // inside the larger section gaps.
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.onboarding_text_spacing))
        ) {
            // For example, a firstName of "Ana" fills the with-name title with "Ana", while an
            // empty name uses the plain title. A name made only of spaces is not empty, so it
            // still takes the with-name string.
            val heading =
                if (firstNameState.firstName.isNotEmpty()) {
                    stringResource(R.string.onboarding_welcome_title_with_name, firstNameState.firstName)
                } else {
                    stringResource(R.string.onboarding_welcome_title)
                }
            styledText(
                text = heading,
                color = colors.primaryText,
                style = if (defaultStyle) getHeadlineMediumStyle() else getHeadlineSmallBoldStyle()
            )
            styledText(
                text = stringResource(R.string.onboarding_welcome_text_first),
                color = colors.primaryText,
                style = getBodyMediumStyle()
            )
            styledText(
                text = stringResource(R.string.onboarding_welcome_text_second),
                color = colors.primaryText,
                style = getBodyMediumStyle()
            )
        }
        // The callout uses the gray inline style, with its message and vector icon both loaded
        // from resources.
        CalloutText(
            title = "",
            message = stringResource(R.string.onboarding_welcome_callout),
            icon = ImageVector.vectorResource(R.drawable.onboarding_callout_icon),
            style = InlineCalloutsStyle.GrayThemeStyle,
        )
    }
}
