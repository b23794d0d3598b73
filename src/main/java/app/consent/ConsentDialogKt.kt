/*
 * Shows a full-screen consent prompt as a Compose Scaffold, with a close icon in the top bar, an
 * agree/dismiss button pair in the bottom bar, and a scrollable body holding an animation, a
 * title, a message and a callout. It holds no state of its own and only reports taps: agree goes
 * to onAgreeClick, while both the close icon and the secondary button go to the same
 * onDismissClick. The caller decides what either callback does, and useMediumHeadline only changes
 * the title's text style.
 */
package app.consent

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.raw as RiveAnimationIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.boldSubstrings
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.headlineMediumStyle
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.PrimaryButton
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.rive_animation.FSComposeRiveAnimationView
import com.selrobex.android.R.drawable as CoreDrawableIds
import callouts.AnnotatedCallout

/**
 * The modifier parameter is applied only to the Scaffold, and every child starts from a fresh
 * Modifier. Because onDismissClick is the last parameter, a trailing lambda binds to it, so
 * onAgreeClick has to be passed by name or by position.
 */
@Composable
fun ConsentDialog(
    useMediumHeadline: Boolean,
    modifier: Modifier = Modifier,
    onAgreeClick: () -> Unit,
    onDismissClick: () -> Unit
) {
    // Read once per composition and shared by the icon tint, the button color and both text
    // colors.
    val colors = LocalAppColors.current

    // The agree label is highlighted inside the callout text
    val annotated = boldSubstrings(
        stringResource(StringIds.consentCalloutDetails),
        listOf(stringResource(StringIds.agreeLabel))
    )

    // The Scaffold measures both bars and passes their space as innerPadding. The body applies
    // that padding first so it is not drawn under the bars. It then caps its height with heightIn
    // before verticalScroll, so content taller than the cap scrolls. The inner padding comes after
    // the scroll, so that spacing scrolls along with the content.
    Scaffold(
        modifier = modifier,
        topBar = {
            Row(
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // Modifier order sets the layout here. Since clickable comes first, the whole
                // area, outer padding included, responds to taps. The outer padding comes before
                // background, so the circle sits inset from the top and end. The fill and the
                // border both use colors.surface, and the spacingXSmall padding leaves room
                // between the circle edge and the glyph.
                Icon(
                    imageVector = ImageVector.vectorResource(CoreDrawableIds.closeIcon),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable(onClick = onDismissClick)
                        .padding(top = AppDimens.spacingMedium, end = AppDimens.spacingSmall)
                        .background(colors.surface, CircleShape)
                        .border(1.dp, colors.surface, CircleShape)
                        .padding(AppDimens.spacingXSmall),
                    tint = colors.iconTint
                )
            }
        },
        bottomBar = {
            PrimaryButton(
                primaryButtonText = stringResource(StringIds.agreeLabel),
                modifier = Modifier
                    .navigationBarsPadding()
                    .padding(horizontal = AppDimens.spacingMedium),
                secondaryButtonText = stringResource(StringIds.dismissLabel),
                secondaryType = ComposeButtonType.ComposeButtonTypeOutline,
                primaryBackgroundColor = colors.buttonColor,
                onPrimaryClick = onAgreeClick,
                onSecondaryClick = onDismissClick
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .heightIn(max = AppDimens.dialogMaxHeight)
                .verticalScroll(rememberScrollState())
                .padding(
                    horizontal = AppDimens.spacingXLarge,
                    vertical = AppDimens.spacingLarge
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The file is picked from the system dark-theme setting, not from the app color set,
            // and it is re-evaluated on recomposition, so a system theme change swaps the
            // animation.
            FSComposeRiveAnimationView(
                resId = if (isSystemInDarkTheme()) {
                    RiveAnimationIds.consentDark
                } else {
                    RiveAnimationIds.consentLight
                }
            )

            // Only the text style depends on useMediumHeadline. The spacing and color stay the
            // same in both cases.
            styledText(
                text = stringResource(StringIds.consentTitle),
                modifier = Modifier
                    .padding(top = AppDimens.spacingXLarge, bottom = AppDimens.spacingSmall),
                color = colors.textPrimary,
                style = if(useMediumHeadline) headlineMediumStyle else headlineSmallBoldStyle,
            )

            styledText(
                text = stringResource(StringIds.consentMessage),
                modifier = Modifier
                    .padding(bottom = AppDimens.spacingXLarge),
                color = colors.textPrimary,
                style = bodyMediumStyle
            )

            // The callout title and its message come from different string resources, and the
            // message is the annotated string built at the top. GrayThemeStyle is fixed and does
            // not follow the dark-theme check used for the animation.
            AnnotatedCallout(
                title = stringResource(StringIds.consentCalloutText),
                message = annotated,
                icon = ImageVector.vectorResource(DrawableIds.calloutIcon),
                style = InlineCalloutsStyle.GrayThemeStyle
            )
        }
    }
}
