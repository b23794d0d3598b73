/*
 * Draws a static welcome screen. An animation with a fallback image comes first, then a title, a
 * body paragraph and an optional extra paragraph, stacked in a width-capped column that scrolls.
 * It takes no callbacks, and only the two flags change the output: one picks the title style and
 * the other adds the extra text. Spacers set the gaps: sectionGap below the animation, textGap
 * below the title and again below the body, and smallGap below the extra text.
 */
package app.onboarding.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.headlineMediumStyle
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.rive_animation.FSComposeRiveAnimationView
import com.selrobex.android.R.raw as AppResources
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.string as StringIds

@Composable
fun WelcomeContent(
    isMediumTitle: Boolean,
    showExtraText: Boolean
) {
    // Remembered so the scroll position survives recomposition.
    val scrollState = rememberScrollState()
    val modifier = Modifier
        .wrapContentWidth()
        .widthIn(max = AppDimens.maxContentWidth)
        .verticalScroll(scrollState)

    // The flag picks the title style in the same way as OnboardingForm.
    val titleStyle = if (isMediumTitle) headlineMediumStyle else headlineSmallBoldStyle

    Column(
        modifier = modifier
    ) {
        FSComposeRiveAnimationView(
            resId = AppResources.welcomeAnimation,
            fallbackImage = DrawableIds.welcomeAnimationFallback,
        )

        Spacer(modifier = Modifier.height(dimensionResource(Dimens.sectionGap)))

        // The title uses the primary text colour, and both body paragraphs use the secondary one.
        val primaryColor = LocalAppColors.current.textColor
        styledText(
            text = stringResource(StringIds.welcomeTitle),
            style = titleStyle,
            color = primaryColor,
        )

        Spacer(modifier = Modifier.height(dimensionResource(Dimens.textGap)))

        styledText(
            text = stringResource(StringIds.welcomeBody),
            style = bodyMediumStyle,
            color = LocalAppColors.current.secondaryTextColor,
        )

        // This gap is always added. Without the extra text the column ends with textGap, and with
        // it the extra text follows after textGap and is itself followed by smallGap.
        Spacer(modifier = Modifier.height(dimensionResource(Dimens.textGap)))

        // When the flag is false, both the paragraph and its trailing smallGap spacer are left
        // out.
        if (showExtraText) {
            styledText(
                text = stringResource(StringIds.welcomeExtra),
                style = bodyMediumStyle,
                color = LocalAppColors.current.secondaryTextColor,
            )
            Spacer(modifier = Modifier.height(dimensionResource(Dimens.smallGap)))
        }
    }
}
