/*
 * Draws the communication and privacy screen as one scrolling column: a title, then an optional
 * group of up to two preference cards, then a fixed pair of policy cards. Whether the first
 * group's cards appear comes only from the view model State flags. Each card tap is passed on as a
 * CommunicationAndPrivacyEvent through onUiEvent, so all navigation is left to the caller. The
 * shapes and top gaps of the optional cards are chosen from the same flags, so the visible cards
 * in a section read as one joined block.
 */
package com.selrobex.android.ui.privacy_and_communication.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.card.RoundedCornerShape
import app.ui.card.titledCard
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getHeadlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.android.ui.privacy_and_communication.viewmodel.CommunicationAndPrivacyViewModel
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.string as Strings

/**
 * Stateless: it only reads state and emits events, so the cards appear or disappear only when it
 * is recomposed with a new State.
 */
@Composable
internal fun Content(
    state: CommunicationAndPrivacyViewModel.State,
    onUiEvent: (CommunicationAndPrivacyEvent) -> Unit
) {
    // Modifier order matters here. verticalScroll comes before the paddings, so the padding
    // scrolls with the content. background comes after the horizontal padding, so the side gutters
    // are not painted with the background color, but the 42.dp bottom padding is.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = dimensionResource(Dimens.screenHorizontalPadding))
            .background(color = LocalAppColors.current.background())
            .padding(bottom = 42.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the title all of the row's remaining width, so a long title wraps
            // inside the row instead of overflowing it.
            styledText(
                stringResource(Strings.communicationAndPrivacyTitle),
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        top = dimensionResource(Dimens.titleTopPadding),
                        bottom = dimensionResource(Dimens.titleBottomPadding)
                    ),
                color = LocalAppColors.current.textColor(),
                style = getHeadlineSmallBoldStyle()
            )
        }

        // First section: each card is shown only when its flag is true, and when both flags are
        // false this section takes no space at all.
        if (state.isCommunicationPreferencesVisible) {
            titledCard(
                modifier = Modifier
                    .padding(top = dimensionResource(Dimens.sectionTopPadding))
                    .fillMaxWidth()
                    .height(dimensionResource(Dimens.cardHeight))
                    .clickable {
                        onUiEvent.invoke(
                            CommunicationAndPrivacyEvent.CommunicationPreferencesClick
                        )
                    },
                cornerType = RoundedCornerShape.TopRoundedCornerShape,
                containerColor = LocalAppColors.current.cardColor(),
                titleColor = LocalAppColors.current.textColor(),
                titleText = stringResource(Strings.communicationPreferences),
                leadingContent = PrivacyAndCommunicationComposables.communicationPreferencesIcon
            )
        }
        // This card's shape and gap depend on whether the preferences card sits above it. If
        // preferences is visible, it gets cardSpacing and a bottom-rounded shape, forming a pair.
        // If preferences is hidden, it gets sectionTopPadding and all corners rounded, standing
        // alone as the section's first card.
        if (state.isDataConsentVisible) {
            titledCard(
                modifier = Modifier
                    .padding(top = dimensionResource(if (state.isCommunicationPreferencesVisible) Dimens.cardSpacing else Dimens.sectionTopPadding))
                    .fillMaxWidth()
                    .height(dimensionResource(Dimens.cardHeight))
                    .clickable {
                        onUiEvent.invoke(
                            CommunicationAndPrivacyEvent.DataConsentClick
                        )
                    },
                cornerType = if (state.isCommunicationPreferencesVisible) RoundedCornerShape.BottomRoundedCornerShape else RoundedCornerShape.AllRoundedCornerShape,
                containerColor = LocalAppColors.current.cardColor(),
                titleColor = LocalAppColors.current.textColor(),
                titleText = stringResource(Strings.dataConsent),
                leadingContent = PrivacyAndCommunicationComposables.dataConsentIcon
            )
        }
        // The policy section is always shown, and its top padding is policiesSectionTopPadding
        // whatever the optional flags are. Its top-rounded shape pairs with the bottom-rounded
        // card below it.
        titledCard(
            modifier = Modifier
                .padding(top = dimensionResource(Dimens.policiesSectionTopPadding))
                .fillMaxWidth()
                .height(dimensionResource(Dimens.cardHeight))
                .clickable { onUiEvent.invoke(CommunicationAndPrivacyEvent.PrivacyPolicyClick) },
            cornerType = RoundedCornerShape.TopRoundedCornerShape,
            containerColor = LocalAppColors.current.cardColor(),
            titleColor = LocalAppColors.current.textColor(),
            titleText = stringResource(Strings.privacyPolicy),
            leadingContent = PrivacyAndCommunicationComposables.privacyPolicyIcon
        )
        // Closes the fixed pair with the smaller cardSpacing gap and bottom-rounded corners.
        titledCard(
            modifier = Modifier
                .padding(top = dimensionResource(Dimens.cardSpacing))
                .fillMaxWidth()
                .height(dimensionResource(Dimens.cardHeight))
                .clickable { onUiEvent.invoke(CommunicationAndPrivacyEvent.TermsAndConditionsClick) },
            cornerType = RoundedCornerShape.BottomRoundedCornerShape,
            containerColor = LocalAppColors.current.cardColor(),
            titleColor = LocalAppColors.current.textColor(),
            titleText = stringResource(Strings.termsAndConditions),
            leadingContent = PrivacyAndCommunicationComposables.termsAndConditionsIcon
        )
    }
}
