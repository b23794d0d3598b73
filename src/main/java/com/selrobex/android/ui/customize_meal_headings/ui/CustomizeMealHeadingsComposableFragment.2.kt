package com.selrobex.android.ui.customize_meal_headings.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.selrobex.android.R.dimen as Dimens

import com.selrobex.android.LocalAppColors

import dimension.DimensResolver

import textunit.SpConverter

/**
 * Snackbar with a message and an optional bold action that calls onActionClick.
 */
@Composable
fun OneActionSnackBarUI(
    contentText: String,
    actionText: String,
    onActionClick: () -> Unit,
    snackBarModifier: Modifier = Modifier,
) {
    val spacingSmall = DimensResolver.resolve(Dimens.snackBarContentPadding)
    val spacingLarge = DimensResolver.resolve(Dimens.snackBarMargin)
    // Margin on start, end and bottom only, so the top stays flush.
    Snackbar(
        modifier = Modifier
            .padding(
                start = spacingLarge,
                end = spacingLarge,
                bottom = spacingLarge,
            ),
        containerColor = LocalAppColors.current.snackBarBackground,
    ) {
        ConstraintLayout(
            modifier = Modifier
                .padding(spacingSmall)
                .fillMaxWidth(),
        ) {
            val (textRef, actionRef) = createRefs()
            Text(
                text = contentText,
                color = Color.White,
                fontSize = SpConverter.toSp(DimensResolver.resolve(Dimens.contentTextSize)),
                modifier = Modifier.constrainAs(textRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // Keeps the message within the parent width so it wraps instead of
                    // overflowing.
                    width = Dimension.fillToConstraints
                },
            )
            // An empty actionText drops both the action label and its click target, leaving only
            // the message.
            if (actionText.isNotEmpty()) {
                // The top padding sits inside the clickable area, so the gap above the action is
                // tappable too. With indication null, no ripple shows on press.
                Text(
                    text = actionText,
                    color = LocalAppColors.current.snackBarAction,
                    fontSize = SpConverter.toSp(DimensResolver.resolve(Dimens.actionTextSize)),
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .constrainAs(actionRef) {
                            end.linkTo(parent.end)
                            // Stacks the action under the message, aligned to the end edge.
                            top.linkTo(textRef.bottom)
                            bottom.linkTo(parent.bottom)
                        }
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onActionClick,
                        )
                        .padding(top = DimensResolver.resolve(Dimens.actionTopPadding)),
                )
            }
        }
    }
}
