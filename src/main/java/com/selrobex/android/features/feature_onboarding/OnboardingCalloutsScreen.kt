/*
 * Builds the onboarding page about callouts as one centered column. A Rive animation sits at the
 * top, with a dark or light file chosen from the system theme. Below it comes a text column with a
 * title, a subtitle, a header with two bullet points, and a gray inline callout whose message is
 * styled text. The outer column caps its width and scrolls vertically. The only input that changes
 * the content is isBold, which switches the title between the bold and regular title styles.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.unit.sp
import callouts.AnnotatedCallout
import com.selrobex.android.AppDimens
import com.selrobex.android.AppText
import com.selrobex.android.BulletList
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyTextStyle
import com.selrobex.android.buildHighlightedText
import com.selrobex.android.titleBoldTextStyle
import com.selrobex.android.titleTextStyle
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.rive_animation.FSComposeRiveAnimationView

/**
 * isBold affects only the title. The subtitle, list header and bullets always use bodyTextStyle.
 * The caller passes modifier, and it is applied first, before this screen's own width, scroll and
 * padding modifiers.
 */
@Composable
fun OnboardingCallouts(
    isBold: Boolean,
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    val dimens = AppDimens
    // wrapContentWidth followed by widthIn lets the column shrink to its content but never grow
    // past maxContentWidth. The bottom padding comes after verticalScroll, so it sits inside the
    // scrollable content and scrolls with it instead of staying fixed below the viewport.
    Column(
        modifier = modifier
            .wrapContentWidth()
            .widthIn(max = dimens.maxContentWidth)
            .verticalScroll(rememberScrollState())
            .padding(bottom = dimensionResource(R.dimen.onboarding_bottom_spacing)),
        verticalArrangement = Arrangement.spacedBy(dimens.sectionSpacing),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // isSystemInDarkTheme is read during composition, so the animation resource follows the
        // current system theme.
        FSComposeRiveAnimationView(
            resId = if (isSystemInDarkTheme()) R.raw.onboarding_callouts_animation_dark else R.raw.onboarding_callouts_animation_light
        )

        // spacedBy puts paragraphSpacing between each pair of children. The Spacer children below
        // therefore add their height on top of the two gaps that surround them.
        Column(
            verticalArrangement = Arrangement.spacedBy(dimens.paragraphSpacing),
        ) {
            AppText(
                text = stringResource(R.string.onboarding_callouts_title),
                color = colors.textPrimary,
                style = if (isBold) titleBoldTextStyle else titleTextStyle,
            )

            AppText(
                text = stringResource(R.string.onboarding_callouts_subtitle),
                color = colors.textPrimary,
                style = bodyTextStyle,
            )

            // This nested Column has no arrangement, so the header and bullet list stack with no
            // gap between them, unlike the paragraphSpacing between its siblings.
            Column {
                AppText(
                    text = stringResource(R.string.onboarding_callouts_list_header),
                    color = colors.textPrimary,
                    style = bodyTextStyle,
                )
                BulletList(
                    items = listOf(
                        stringResource(R.string.onboarding_callouts_list_item_first),
                        stringResource(R.string.onboarding_callouts_list_item_second),
                    ),
                    lineHeight = 0.sp,
                )
            }

            // The actual space before the callout is calloutSpacing plus two paragraphSpacing
            // gaps, one on each side of this Spacer.
            Spacer(modifier = Modifier.height(dimens.calloutSpacing))

            // Both inserted parts are highlighted inside the formatted note
            val noteText = buildHighlightedText(
                stringResource(
                    R.string.onboarding_callouts_note_format,
                    stringResource(R.string.onboarding_callouts_note_highlight_first),
                    stringResource(R.string.onboarding_callouts_note_highlight_second),
                ),
                listOf(
                    stringResource(R.string.onboarding_callouts_note_highlight_first),
                    stringResource(R.string.onboarding_callouts_note_highlight_second),
                ),
            )

            // The message is the styled noteText instead of a plain String. Both highlight
            // resources are resolved once as format arguments and once as the list passed to
            // buildHighlightedText, so the strings given for highlighting match the inserted text.
            AnnotatedCallout(
                title = stringResource(R.string.onboarding_callouts_note_title),
                message = noteText,
                icon = ImageVector.vectorResource(R.drawable.ic_inline_callout),
                style = InlineCalloutsStyle.GrayThemeStyle,
            )

            // This trailing Spacer adds bottomSpacing plus one more paragraphSpacing gap, inside
            // the outer column's bottom padding.
            Spacer(modifier = Modifier.height(dimens.bottomSpacing))
        }
    }
}
