/*
 * Draws the communication preferences screen from the view model's view state, which is collected
 * as Compose state so each emission causes a recomposition. The layout is a colored top bar strip,
 * then a scrolling column: an optional notifications prompt, a title, an email section and a push
 * section (each with a header, a description and a switch card), and an underlined privacy policy
 * link. User actions do not change state here. Each switch and the link only forward a fixed
 * CommunicationPreferencesUiEvent to onUiEvent, and the switches show whatever the view state
 * holds. Colors come from LocalAppColors and most sizes from dimension resources.
 */
package com.selrobex.android.ui.communication_preferences.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.selrobex.android.LocalAppColors
import com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesViewModel
import com.selrobex.android.ui.composables.Switch
import com.selrobex.android.R.color as Colors
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.string as Strings

object CommunicationPreferencesScreen {

    @Composable
    fun Content(
        viewModel: CommunicationPreferencesViewModel,
        onUiEvent: (CommunicationPreferencesUiEvent) -> Unit,
    ) {
        // Without an initial argument, collectAsState uses the StateFlow's current value, so the
        // first frame already shows the existing view state.
        val uiState by viewModel.viewStateFlow.collectAsState()
        // Reads the nearest provided value of this composition local. Every color on the screen
        // comes from it, except the link color, which comes from a color resource.
        val themeFactory = LocalAppColors.current

        // Insets the whole screen below the status bar, so the top bar strip is not drawn under
        // it.
        val modifier = Modifier
            .statusBarsPadding()

        // Read once and reused for the scrolling column and for the labels in both switch rows.
        val horizontalPadding = dimensionResource(Dimens.horizontal_padding)

        Column(modifier = modifier) {
            // Has no content; it only paints a strip of fixed height in the top bar background
            // color above the scrolling area.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(Dimens.top_bar_height))
                    .background(themeFactory.topBarBackground)
            )
            // Modifier order matters here. verticalScroll comes before padding, so the padding
            // scrolls with the content. background comes after padding, so the screen background
            // fills only the area inside the horizontal padding.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = horizontalPadding)
                    .background(themeFactory.screenBackground)
            ) {
                // The prompt is composed only while this flag is true. When the flag turns false
                // the AndroidView leaves composition, and its factory builds it again the next
                // time the flag is true.
                if (uiState.isNotificationsPromptVisible) {
                    CommunicationPreferencesButtonView.Content(onUiEvent)
                }

                // The expression .value.sp takes the number of a dp resource and reuses it as sp;
                // a 16dp resource gives 16sp, so the text follows the user's font scale.
                Text(
                    text = stringResource(Strings.communication_preferences_title),
                    modifier = Modifier.padding(
                        top = dimensionResource(Dimens.section_top_margin)
                    ),
                    color = themeFactory.primaryText,
                    fontSize = dimensionResource(Dimens.text_size_normal).value.sp
                )

                // Receive emails section
                Text(
                    text = stringResource(Strings.emails_header).uppercase(),
                    modifier = Modifier.padding(
                        top = dimensionResource(Dimens.section_top_margin)
                    ),
                    color = themeFactory.primaryText,
                    fontSize = 16.sp,
                    style = TextStyle(
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.02.em,
                        lineHeight = 20.sp
                    )
                )

                // Has vertical padding of small_spacing on both sides, which separates the header
                // above from the switch card below.
                Text(
                    text = stringResource(Strings.emails_description),
                    modifier = Modifier.padding(
                        top = dimensionResource(Dimens.small_spacing),
                        bottom = dimensionResource(Dimens.small_spacing)
                    ),
                    color = themeFactory.secondaryText,
                    fontSize = 14.sp,
                    style = TextStyle(
                        letterSpacing = 0.sp,
                        lineHeight = 20.sp
                    )
                )

                // clip comes before background, so the card color is painted with rounded corners
                // of radius small_spacing. Swapping the two would paint square corners.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(Dimens.switch_row_height))
                        .clip(RoundedCornerShape(dimensionResource(Dimens.small_spacing)))
                        .background(themeFactory.cardBackground),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) makes the label take all the width the switch leaves free, which
                    // pushes the switch to the end of the row.
                    Text(
                        text = stringResource(Strings.emails_switch_label),
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = horizontalPadding),
                        color = themeFactory.primaryText,
                        fontSize = dimensionResource(Dimens.text_size_normal).value.sp,
                    )
                    // The checked value is read from uiState on every recomposition. The toggle
                    // callback only emits EmailsSwitchClicked and does not change any local state.
                    Switch(
                        uiState.isReceiveEmailsChecked,
                        { isChecked -> onEmailOptInChanged(onUiEvent, isChecked) },
                        themeFactory.switchCheckedThumb,
                        themeFactory.switchCheckedTrack,
                        themeFactory.switchUncheckedThumb,
                        themeFactory.switchUncheckedTrack,
                        Modifier.padding(end = dimensionResource(Dimens.switch_end_margin))
                    )
                }

                // Push notifications section
                Text(
                    text = stringResource(Strings.push_notifications_header).uppercase(),
                    modifier = Modifier.padding(
                        top = dimensionResource(Dimens.section_spacing)
                    ),
                    color = themeFactory.primaryText,
                    fontSize = 16.sp,
                    style = TextStyle(
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.02.em,
                        lineHeight = 20.sp
                    )
                )

                // Uses the same spacing as the email description, so the two sections line up.
                Text(
                    text = stringResource(Strings.push_notifications_description),
                    modifier = Modifier.padding(
                        top = dimensionResource(Dimens.small_spacing),
                        bottom = dimensionResource(Dimens.small_spacing)
                    ),
                    color = themeFactory.secondaryText,
                    fontSize = 14.sp,
                    style = TextStyle(
                        letterSpacing = 0.sp,
                        lineHeight = 20.sp
                    )
                )

                // Built the same way as the email card; any change to one card's modifiers should
                // usually be made to the other as well.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(Dimens.switch_row_height))
                        .clip(RoundedCornerShape(dimensionResource(Dimens.small_spacing)))
                        .background(themeFactory.cardBackground),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(Strings.push_notifications_switch_label),
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = horizontalPadding),
                        color = themeFactory.primaryText,
                        fontSize = dimensionResource(Dimens.text_size_normal).value.sp,
                    )
                    // Checked comes from isPushNotificationsSwitchChecked. The callback forwards
                    // PushNotificationsSwitchClicked through onPushNotificationsOptInChanged.
                    Switch(
                        uiState.isPushNotificationsSwitchChecked,
                        { isChecked ->
                            onPushNotificationsOptInChanged(
                                onUiEvent,
                                isChecked)
                        },
                        themeFactory.switchCheckedThumb,
                        themeFactory.switchCheckedTrack,
                        themeFactory.switchUncheckedThumb,
                        themeFactory.switchUncheckedTrack,
                        Modifier.padding(end = dimensionResource(Dimens.switch_end_margin))
                    )
                }

                // Privacy policy section
                val linkText = stringResource(Strings.privacy_policy)
                // linkText is read outside buildAnnotatedString because its builder lambda is not
                // composable and cannot call stringResource. clickable is applied after padding,
                // so only the text area, without the margins, reacts to taps.
                Text(
                    text = buildAnnotatedString {
                        append(linkText)
                        // The range 0 until linkText.length covers the whole string; a
                        // 14-character text is underlined over [0, 14).
                        addStyle(SpanStyle(textDecoration = TextDecoration.Underline), 0, linkText.length)
                    },
                    modifier = Modifier
                        .padding(
                            top = dimensionResource(Dimens.link_top_margin),
                            bottom = dimensionResource(Dimens.link_bottom_margin)
                        )
                        .align(Alignment.CenterHorizontally)
                        .clickable { onLinkClicked(onUiEvent) },
                    color = colorResource(Colors.link_text),
                    fontSize = dimensionResource(Dimens.text_size_small).value.sp
                )
            }
        }
    }

    /**
     * Emits the singleton EmailsSwitchClicked event. The event type carries no checked value, so
     * the receiver decides the new state.
     */
    private fun onEmailOptInChanged(
        onUiEvent: (CommunicationPreferencesUiEvent) -> Unit,
        isChecked: Boolean,
    ) = onUiEvent(CommunicationPreferencesUiEvent.EmailsSwitchClicked.INSTANCE)

    /**
     * Emits the singleton PushNotificationsSwitchClicked event, whichever way the switch was
     * toggled.
     */
    private fun onPushNotificationsOptInChanged(
        onUiEvent: (CommunicationPreferencesUiEvent) -> Unit,
        isChecked: Boolean,
    ) = onUiEvent(CommunicationPreferencesUiEvent.PushNotificationsSwitchClicked.INSTANCE)

    /**
     * Sends the singleton PrivacyPolicyClicked event; what happens next is left to the receiver of
     * onUiEvent.
     */
    private fun onLinkClicked(onUiEvent: (CommunicationPreferencesUiEvent) -> Unit) =
        onUiEvent(CommunicationPreferencesUiEvent.PrivacyPolicyClicked.INSTANCE)
}
