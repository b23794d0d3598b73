/*
 * Shows a full-height privacy consent screen in Compose and reports the user's choices through
 * four callbacks supplied by the caller. The public entry point forwards those callbacks to a
 * private composable that builds a Scaffold. The Scaffold has a close icon on top, an outline
 * button with a primary and a secondary action at the bottom, and a scrollable column in between
 * with an animation, summary text, rights bullets and a policy link. The only local state is a
 * flag set by the secondary action; once set, an alert dialog appears whose dismissal and OK
 * button both call the dismiss callback.
 */
package com.selrobex.android.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.selrobex.android.AppDimens
import com.selrobex.android.Body2
import com.selrobex.android.BulletsList
import com.selrobex.android.Caption2
import com.selrobex.android.LocalAppColors
import com.selrobex.android.Subtitle1
import com.selrobex.android.Text
import com.selrobex.android.Title5
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.ComposeButton
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.PrimaryButton
import com.selrobex.rive_animation.ComposableRiveAnimation
import com.selrobex.android.R

/**
 * Turns taps into callbacks. The close icon calls onDismiss, the primary button calls onAgree and
 * the link calls onPrivacyPolicyClicked. The secondary button calls onDisagree first and only then
 * sets the flag, so the caller hears about the refusal before the confirmation alert is composed.
 */
@Composable
private fun DialogContent(
    onPrivacyPolicyClicked: () -> Unit,
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
    onDismiss: () -> Unit
) {
    // Held with remember, so it lasts across recompositions only while this composable stays in
    // the composition. Nothing in this function ever sets it back to false.
    var showConfirmationDialog by remember { mutableStateOf(false) }

    // Read once here and shared by the top bar, bottom bar and body. The alert dialog reads
    // LocalAppColors again inside its own slots.
    val appColors = LocalAppColors.current

    // Scaffold measures the top and bottom bars and passes their sizes as paddingValues, which the
    // content applies so text is not hidden under them. In the close icon, clickable comes before
    // the first padding, so the tap area includes that outer offset. The background and border
    // draw a circle inside the offset, and the final 6dp padding keeps the glyph off the circle's
    // edge. The bottom bar's height is capped by AppDimens.bottomBarMaxHeight().
    Scaffold(
        modifier = Modifier.fillMaxHeight(),
        topBar = {
            Icon(
                imageVector = ImageVector.vectorResource(id = R.drawable.cancel_fill_svg),
                contentDescription = "",
                modifier = Modifier
                    .clickable { onDismiss.invoke() }
                    .padding(
                        dimensionResource(id = R.dimen.dimen_m),
                        dimensionResource(id = R.dimen.dimen_2),
                        0.dp,
                        0.dp
                    )
                    .background(
                        color = appColors.closeButtonBackground(),
                        shape = CircleShape
                    )
                    .border(
                        width = 1.dp,
                        color = appColors.closeButtonBackground(),
                        shape = CircleShape
                    )
                    .padding(6.dp),
                tint = appColors.closeButtonIcon(),
            )
        },
        bottomBar = {
            PrimaryButton(
                modifier = Modifier
                    .background(appColors.background())
                    .wrapContentHeight()
                    .heightIn(max = AppDimens.bottomBarMaxHeight())
                    .padding(horizontal = dimensionResource(id = R.dimen.dimen_2)),
                text = stringResource(id = R.string.privacy_consent_container_title),
                secondaryText = stringResource(id = R.string.privacy_consent_document_summary_secondary),
                primaryColor = appColors.primaryButton(),
                secondaryColor = appColors.secondaryText(),
                buttonType = ComposeButtonType.Outline,
                onClick = {
                    onAgree.invoke()
                },
                onSecondaryClick = {
                    onDisagree.invoke()
                    showConfirmationDialog = true
                }
            )
        },
        containerColor = appColors.background(),
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState()) // Enable vertical scrolling
                    .padding(paddingValues)
                    .padding(
                        start = dimensionResource(id = R.dimen.content_horizontal_padding),
                        top = dimensionResource(id = R.dimen.content_vertical_padding),
                        end = dimensionResource(id = R.dimen.content_horizontal_padding),
                        bottom = dimensionResource(id = R.dimen.content_vertical_padding)
                    ),
                verticalArrangement = Arrangement.spacedBy(space = dimensionResource(id = R.dimen.content_horizontal_padding)),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The first child of the scrolling column, centred by the outer column's
                // alignment. It is given a Rive animation resource plus a drawable as its
                // placeholder.
                ComposableRiveAnimation(
                    resId = R.raw.privacy_consent_animation,
                    placeholderResId = R.drawable.privacy_consent_placeholder
                )
                // The inner column switches to Start alignment, so its texts line up on the left
                // even though the outer column centres its children.
                Column(
                    verticalArrangement = Arrangement.spacedBy(space = dimensionResource(id = R.dimen.dimen_m)),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Title5 styling separates this summary heading from the Subtitle1 heading of
                    // the detailed block below.
                    Text(
                        text = stringResource(id = R.string.privacy_consent_document_summary_title),
                        style = Title5(),
                        color = appColors.primaryText()
                    )
                    Text(
                        text = stringResource(id = R.string.privacy_consent_document_summary_body),
                        style = Body2(),
                        color = appColors.primaryText()
                    )
                }
                // A second block with the same dimen_m spacing holds the full document text and
                // the list of rights.
                Column(
                    verticalArrangement = Arrangement.spacedBy(space = dimensionResource(id = R.dimen.dimen_m)),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = stringResource(id = R.string.privacy_consent_document_body_title),
                        style = Subtitle1(),
                        color = appColors.primaryText()
                    )
                    Text(
                        text = stringResource(id = R.string.privacy_consent_document_body),
                        style = Body2(),
                        color = appColors.primaryText()
                    )
                    // The list holds exactly three strings. It is rebuilt on every recomposition
                    // because listOf runs inside the composable body.
                    BulletsList(
                        bullets = listOf(
                            stringResource(id = R.string.privacy_consent_document_have_right1),
                            stringResource(id = R.string.privacy_consent_document_have_right2),
                            stringResource(id = R.string.privacy_consent_document_have_right3),
                        )
                    )
                }
                // Caption2 in the secondary text colour marks this as small print beneath the main
                // content.
                Text(
                    text = stringResource(id = R.string.privacy_consent_document_message),
                    style = Caption2(),
                    color = appColors.secondaryText()
                )
                // Only this text is clickable in the body. It uses the link colour, and tapping it
                // changes no local state.
                Text(
                    text = stringResource(id = R.string.privacy_consent_document_learn_more),
                    style = Caption2(),
                    color = appColors.link(),
                    modifier = Modifier.clickable {
                        // Leaves opening the policy to the caller; the consent screen stays as it
                        // is.
                        onPrivacyPolicyClicked.invoke()
                    }
                )

                // AlertDialog opens in its own window, so placing it at the end of the scrolling
                // column does not affect the column's layout.
                if (showConfirmationDialog) {
                    // A back press, an outside tap and the OK button all call onDismiss. None of
                    // them clears showConfirmationDialog, so the alert stays until the caller
                    // removes this composable.
                    AlertDialog(
                        onDismissRequest = {
                            onDismiss.invoke()
                        },
                        confirmButton = {
                            ComposeButton(
                                text = stringResource(id = R.string.shared_ok),
                                type = ComposeButtonType.Text,
                                size = ButtonSize.Custom(),
                                textColor = LocalAppColors.current.dialogButtonText(),
                                onClick = {
                                    onDismiss.invoke()
                                },
                            )
                        },
                        title = {
                            Text(
                                text = stringResource(id = R.string.privacy_consent_confirmation_title),
                                style = Subtitle1(),
                                color = LocalAppColors.current.primaryText()
                            )
                        },
                        text = {
                            Text(
                                text = stringResource(id = R.string.privacy_consent_confirmation_body),
                                style = Body2(),
                                color = LocalAppColors.current.primaryText()
                            )
                        }
                    )
                }
            }
        }
    )
}

/**
 * Public entry point with no state of its own. Callers decide when it is composed and react
 * through the four callbacks.
 */
@Composable
fun showPrivacyConsentDialog(
    onPrivacyPolicyClicked: () -> Unit,
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
    onDismiss: () -> Unit
) {
    // The arguments are passed by position and all four share the type () -> Unit. Reordering the
    // parameters in either function would swap behaviours without a compile error.
    DialogContent(onPrivacyPolicyClicked, onAgree, onDisagree, onDismiss)
}
