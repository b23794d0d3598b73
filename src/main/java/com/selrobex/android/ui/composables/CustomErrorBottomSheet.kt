/*
 * Shows an error in a modal bottom sheet that opens fully expanded, with a close icon, a tinted
 * error icon, a title, a message, a retry button and a text link below it. The retry button and
 * the link first animate the sheet closed and only then call their callbacks. A dismiss request
 * from the sheet, a tap on the close row and a tap on the close icon call their callbacks straight
 * away, without hiding the sheet first. Colours come from LocalAppColors and sizes from dimension
 * resources.
 */
package com.selrobex.android.ui.composables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.core.content.ContextCompat
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyTextStyle
import com.selrobex.android.headlineTextStyle
import com.selrobex.android.linkTextStyle
import com.selrobex.component_button.PrimaryButton
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds
import kotlinx.coroutines.launch

/**
 * The retry and return actions close the bottom sheet first, then call the provided callback.
 **/
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomErrorBottomSheet(
    context: Context,
    errorTitle :String,
    errorMessage : String,
    @DrawableRes icon : Int,
    retryButtonText : String,
    returnButtonText : String,
    onRetryButtonClick : () -> Unit,
    onGoToDiaryClick : () -> Unit,
    onDismiss: () -> Unit,
    onCancelButtonClick: () -> Unit
){
    // With partial expansion skipped, the sheet has no half-open state and moves only between
    // hidden and expanded.
    val skipPartiallyExpanded = true
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = skipPartiallyExpanded)
    val scope = rememberCoroutineScope()
    val appColors = LocalAppColors.current
    val containerColor = appColors.containerColor
    // Keying remember on onDismiss keeps the same lambda across recompositions and replaces it
    // only when a new onDismiss is passed.
    val onRequestSheetDismiss: () -> Unit = remember(onDismiss) { { onDismiss() } }
    // hide() suspends until the hide animation finishes. invokeOnCompletion then calls the retry
    // callback when the job ends, and it also does so if the job is cancelled. The lambda is
    // rebuilt whenever the scope, the sheet state or the callback changes.
    val onPrimaryClick: () -> Unit = remember(scope, bottomSheetState, onRetryButtonClick) {
        { scope.launch { bottomSheetState.hide() }.invokeOnCompletion { onRetryButtonClick() } }
    }
    // Same hide-then-call pattern as the retry action, used by the link text at the bottom.
    val onSecondaryClick: () -> Unit = remember(scope, bottomSheetState, onGoToDiaryClick) {
        { scope.launch { bottomSheetState.hide() }.invokeOnCompletion { onGoToDiaryClick() } }
    }

    // A swipe down or a tap outside the sheet calls onDismiss directly, and no hide() is launched
    // here. dragHandle = null removes the default handle bar.
    ModalBottomSheet(
        onDismissRequest = onRequestSheetDismiss,
        sheetState = bottomSheetState,
        shape = RoundedCornerShape(
            topStart = dimensionResource(Dimens.sheetCornerRadius),
            topEnd = dimensionResource(Dimens.sheetCornerRadius)
        ),
        containerColor = containerColor,
        dragHandle = null
    ){
        // The bottom padding reuses the button height, so one button height of empty space stays
        // below the link.
        Column(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                top = dimensionResource(Dimens.horizontalMargin),
                bottom = dimensionResource(Dimens.buttonHeight)
            ),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            // The whole row calls onDismiss when tapped. The icon inside has its own clickable,
            // and because the innermost clickable handles the tap, a tap on the icon calls
            // onCancelButtonClick instead.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = dimensionResource(Dimens.cancelIconEndPadding))
                    .clickable { onDismiss() },
                contentAlignment = Alignment.TopEnd
            ) {
                // remember has no key, so the drawable is loaded once and is not reloaded if
                // context changes. getDrawable can return null; then nothing is drawn and the Box
                // has no content to give it height.
                val cancelDrawable: Drawable? = remember { ContextCompat.getDrawable(context, DrawableIds.cancelIcon) }
                cancelDrawable?.also { drawable ->
                    val imageModifier = Modifier
                        .width(dimensionResource(Dimens.cancelIconSize))
                        .height(dimensionResource(Dimens.cancelIconSize))
                        .clickable(onClick = onCancelButtonClick)
                    // The tint replaces the drawable's own colours with cancelIconTint on its
                    // visible pixels.
                    Image(
                        painter = rememberDrawablePainter(drawable),
                        contentDescription = "Cancel Button",
                        modifier = imageModifier,
                        colorFilter = ColorFilter.tint(LocalAppColors.current.cancelIconTint)
                    )
                }
            }

            // The caller's drawable resource is drawn at a fixed square size and recoloured with
            // errorIconTint.
            painterResource(icon).also { painter ->
                Image(
                    painter = painter,
                    contentDescription = "Search Remove",
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(Dimens.horizontalMargin),
                            top = dimensionResource(Dimens.spacingSmall)
                        )
                        .width(dimensionResource(Dimens.errorIconSize))
                        .height(dimensionResource(Dimens.errorIconSize)),
                    colorFilter = ColorFilter.tint(LocalAppColors.current.errorIconTint)
                )
            }

            FsText(
                text = errorTitle,
                modifier = Modifier.padding(
                    start = dimensionResource(Dimens.horizontalMargin),
                    top = dimensionResource(Dimens.spacingMedium),
                    bottom = dimensionResource(Dimens.titleBottomPadding)
                ),
                color = LocalAppColors.current.titleText,
                style = headlineTextStyle
            )
            // Unlike the title, the message has end padding, so long text wraps before the right
            // edge.
            FsText(
                text = errorMessage,
                modifier = Modifier.padding(
                    start = dimensionResource(Dimens.horizontalMargin),
                    top = dimensionResource(Dimens.spacingSmall),
                    end = dimensionResource(Dimens.spacingMedium)
                ),
                color = LocalAppColors.current.messageText,
                style = bodyTextStyle
            )
            Spacer(Modifier.height(dimensionResource(Dimens.spacingMedium)))
            // The button gets onPrimaryClick, so the sheet is hidden before onRetryButtonClick
            // runs.
            PrimaryButton(
                primaryButtonText = retryButtonText,
                onPrimaryClick = onPrimaryClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(Dimens.buttonHeight))
                    .padding(horizontal = dimensionResource(Dimens.horizontalMargin))
            )
            Spacer(Modifier.height(dimensionResource(Dimens.spacingSmall)))
            // indication = null removes the ripple on tap. The clickable comes before
            // wrapContentHeight, so the full button-height area is tappable, while the text itself
            // is centred vertically inside that area.
            FsText(
                text = returnButtonText,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(Dimens.buttonHeight))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onSecondaryClick
                    )
                    .wrapContentHeight(Alignment.CenterVertically),
                textAlign = TextAlign.Center,
                color = LocalAppColors.current.linkText,
                style = linkTextStyle
            )
        }
    }
}
