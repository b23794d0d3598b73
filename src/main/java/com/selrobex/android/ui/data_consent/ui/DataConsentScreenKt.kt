/*
 * Lays out the data consent screen in Compose. A top divider sits above a scrolling column that
 * shows a fixed title, three bullet points, a withdrawal heading, a description, a tappable
 * withdrawal row and a centred privacy policy link. Only the description and the button label come
 * from viewState, and every other text is a fixed string resource. Taps are not acted on here;
 * they are reported as DataConsentUiAction values through onUiEvent.
 */
package com.selrobex.android.ui.data_consent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyLargeTextStyle
import com.selrobex.android.bodyMediumTextStyle
import com.selrobex.android.bulletText
import com.selrobex.android.overlineTextStyle
import com.selrobex.android.styledText
import com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModel
import common.TopDivider
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

/**
 * Screen composable for displaying the data consent screen content.
 * 
 * @param viewState The current view state from the view model
 * @param onUiEvent Callback for UI events
 */
@Composable
fun DataConsentScreen(
    viewState: DataConsentViewModel.CurrentState,
    onUiEvent: (DataConsentUiAction) -> Unit,
) {
    // Every size comes from dimension resources, and several are reused. For example,
    // screenPadding serves as the horizontal screen padding, the top offset and gap of the bullet
    // list, and the start padding of the button.
    val screenPadding = dimensionResource(Dimens.screenPadding)
    val sectionSpacing = dimensionResource(Dimens.sectionSpacing)
    val titleTopSpacing = dimensionResource(Dimens.titleTopSpacing)
    val bodyTopSpacing = dimensionResource(Dimens.bodyTopSpacing)
    val buttonHeight = dimensionResource(Dimens.buttonHeight)
    val buttonEndPadding = dimensionResource(Dimens.buttonEndPadding)
    val bottomSpacing = dimensionResource(Dimens.bottomSpacing)
    val footerBottomPadding = dimensionResource(Dimens.bottomPadding)
    // The outer column pads only for the status bar. The navigation bar inset is applied later to
    // the privacy link alone.
    val columnModifier = Modifier
        .fillMaxSize()
        .windowInsetsPadding(WindowInsets.statusBars)
    Column(
        modifier = columnModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The divider sits outside the scrolling column, so it stays fixed at the top while the
        // content below it scrolls.
        TopDivider()
        // Modifier order matters here. background comes before padding, so the fill reaches the
        // screen edges. verticalScroll also comes before padding, so the horizontal padding lies
        // inside the scrolled content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalAppColors.current.background)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = screenPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title section
            styledText(
                text = stringResource(StringIds.dataConsentTitle),
                modifier = Modifier.padding(top = titleTopSpacing),
                color = LocalAppColors.current.textPrimary,
                style = bodyMediumTextStyle
            )

            // Bullet points list
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = sectionSpacing, top = screenPadding),
                verticalArrangement = Arrangement.spacedBy(screenPadding),
                horizontalAlignment = Alignment.Start
            ) {
                // The bullets are indented by sectionSpacing from the title, and spacedBy puts a
                // screenPadding gap between each pair.
                bulletText(
                    text = stringResource(StringIds.dataConsentFirstPoint),
                    color = LocalAppColors.current.textPrimary,
                    style = bodyMediumTextStyle
                )
                bulletText(
                    text = stringResource(StringIds.dataConsentSecondPoint),
                    color = LocalAppColors.current.textPrimary,
                    style = bodyMediumTextStyle
                )
                bulletText(
                    text = stringResource(StringIds.dataConsentThirdPoint),
                    color = LocalAppColors.current.textPrimary,
                    style = bodyMediumTextStyle
                )
            }

            // Withdrawal consent text
            styledText(
                text = stringResource(StringIds.withdrawConsentTitle),
                modifier = Modifier.padding(top = bodyTopSpacing),
                color = LocalAppColors.current.textPrimary,
                style = bodyLargeTextStyle,
                isHeading = true
            )
            
            // Description text
            styledText(
                text = viewState.withdrawConsentDescriptionText,
                modifier = Modifier.padding(top = sectionSpacing),
                color = LocalAppColors.current.textPrimary,
                style = overlineTextStyle
            )
            
            // This gap between the description and the withdrawal row equals the sectionSpacing
            // already used above the description.
            Spacer(modifier = Modifier.height(sectionSpacing))

            // The whole row acts as the button. clip runs before background and clickable, so both
            // the fill and the touch feedback follow the rounded corners. padding comes last, so
            // it insets the label and arrow without shrinking the tap area. A tap sends
            // DeleteAccountClicked.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(buttonHeight)
                    .clip(RoundedCornerShape(sectionSpacing))
                    .background(LocalAppColors.current.buttonBackground)
                    .clickable { onUiEvent(DataConsentUiAction.DeleteAccountClicked.INSTANCE) }
                    .padding(start = screenPadding, end = buttonEndPadding),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Button text
                styledText(
                    text = viewState.withdrawConsentButtonText,
                    modifier = Modifier.weight(1f),
                    color = LocalAppColors.current.textPrimary,
                    style = bodyMediumTextStyle,
                )
                
                // The label has weight(1f), so the arrow is measured first and keeps its size. The
                // label then takes all the remaining width, which pushes the arrow to the end
                // edge.
                Icon(
                    painter = painterResource(id = DrawableIds.navigationArrow),
                    contentDescription = "navigation",
                    tint = LocalAppColors.current.iconTint
                )
            }
            
            // bottomSpacing separates the withdrawal row from the privacy policy link.
            Spacer(modifier = Modifier.height(bottomSpacing))

            // The link centres itself with align inside the start-aligned column.
            // navigationBarsPadding is applied before clickable, so the inset adds space around
            // the link but is not itself tappable. A tap sends PrivacyPolicyClicked.
            styledText(
                text = stringResource(StringIds.privacyPolicy),
                modifier = Modifier
                    .navigationBarsPadding()
                    .align(Alignment.CenterHorizontally)
                    .clickable { onUiEvent(DataConsentUiAction.PrivacyPolicyClicked.INSTANCE) },
                textAlign = TextAlign.Center,
                color = LocalAppColors.current.accentText,
                style = overlineTextStyle
            )

            // This is the last item in the scrolling column, so footerBottomPadding leaves room
            // below the link at the end of the scroll.
            Spacer(modifier = Modifier.height(footerBottomPadding))
        }
    }
}
