/*
 * Builds the onboarding greeting page as one scrollable column with a capped width. From top to
 * bottom it shows a Rive animation with a fallback drawable, a greeting personalized with the
 * first name, a subtitle, two body paragraphs and a gray inline callout. All vertical spacing
 * comes from explicit Spacers sized by dimension resources, because the column has no spacedBy
 * arrangement. isBold switches the greeting and the subtitle between the bold and regular title
 * styles.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import callouts.CalloutText
import com.selrobex.android.AppDimens
import com.selrobex.android.AppText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyTextStyle
import com.selrobex.android.titleBoldTextStyle
import com.selrobex.android.titleTextStyle
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.rive_animation.FSComposeRiveAnimationView

/**
 * The greeting uses the name template only when firstName has a non-whitespace character. For
 * example, "Ana" goes into onboarding_greeting_with_name, while "" or "  " falls back to
 * onboarding_greeting. Unlike the callouts screen, isBold here changes both the greeting and the
 * subtitle.
 */
@Composable
fun GreetingContent(
    firstName: String,
    isBold: Boolean,
) {
    // This composable takes no modifier parameter and adds no padding, so its width cap, scrolling
    // and trailing Spacer are the only layout controls.
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .widthIn(max = AppDimens.maxContentWidth)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Hero animation
        FSComposeRiveAnimationView(
            resId = R.raw.onboarding_greeting_animation,
            fallbackImage = R.drawable.onboarding_greeting_placeholder,
        )

        // Section spacing separates the animation from the greeting. The same value reappears
        // between the body text and the callout.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.onboarding_section_spacing)))

        // Personalized greeting
        AppText(
            text = if (firstName.isNotBlank())
                stringResource(R.string.onboarding_greeting_with_name, firstName)
            else
                stringResource(R.string.onboarding_greeting),
            modifier = Modifier.fillMaxWidth(),
            color = LocalAppColors.current.textPrimary,
            style = if (isBold) titleBoldTextStyle else titleTextStyle,
        )

        // Text spacing separates the greeting, subtitle and body paragraphs. The subtitle below
        // shares the title style but uses textSecondary.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.onboarding_text_spacing)))

        // Subtitle
        AppText(
            text = stringResource(R.string.onboarding_greeting_subtitle),
            modifier = Modifier.fillMaxWidth(),
            color = LocalAppColors.current.textSecondary,
            style = if (isBold) titleBoldTextStyle else titleTextStyle,
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.onboarding_text_spacing)))

        // Body text
        AppText(
            text = stringResource(R.string.onboarding_greeting_body_first),
            modifier = Modifier.fillMaxWidth(),
            color = LocalAppColors.current.textPrimary,
            style = bodyTextStyle,
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.onboarding_text_spacing)))

        // The second body paragraph mirrors the first, with the same primary color and
        // bodyTextStyle.
        AppText(
            text = stringResource(R.string.onboarding_greeting_body_second),
            modifier = Modifier.fillMaxWidth(),
            color = LocalAppColors.current.textPrimary,
            style = bodyTextStyle,
        )

        // Section spacing is used again here, so the callout is set off from the body by the same
        // gap that sits below the animation.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.onboarding_section_spacing)))

        // Inline callout
        CalloutText(
            title = "",
            message = stringResource(R.string.onboarding_greeting_callout),
            icon = ImageVector.vectorResource(R.drawable.ic_inline_callout),
            style = InlineCalloutsStyle.GrayThemeStyle,
        )

        // Because the column has no bottom padding, this Spacer supplies the bottom space. It sits
        // inside the scrollable content, so it scrolls with the page.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.onboarding_bottom_spacing)))
    }
}
