/*
 * Lays out a full-width panel in the app's sheet colour whose centred column stacks optional
 * media, a fixed title, caller-supplied body text and a two-action button. The media depends on
 * which resource arguments are non-null: two animation ids win over the static image, and with
 * none of them set no media is drawn at all. The composable keeps no state of its own, and all
 * interaction leaves it through the two callbacks. Test tags on the root and on both buttons let
 * UI tests locate them.
 */
package com.selrobex.android.ui.sfs_trial

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.Image
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodyMediumStyle
import com.selrobex.android.getHeadlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.PrimaryButton
import com.selrobex.rive_animation.FSComposeRiveAnimationView
import semantics.withTestTag

// Stateless post-scan sheet for the SFS trial: media on top, a title, the body
// copy and a learn-more / maybe-later button pair wired to the given callbacks.
@Composable
fun SfsPostscanSheet(
  onLearnMoreClick: () -> Unit,
  onMaybeLaterClick: () -> Unit,
  bodyText: String = stringResource(StringIds.sfs_postscan_body),
  lightAnimationRes: Int? = null,
  darkAnimationRes: Int? = null,
  imageRes: Int? = DrawableIds.sfs_postscan_image,
  fallbackImageRes: Int? = null,
) {
  // The root fills the width but wraps its height to the column, so the background covers exactly
  // the content's height.
  Box(
      modifier = Modifier
          .fillMaxWidth()
          .wrapContentSize()
          .withTestTag("sfs_postscan_sheet_root")
          .background(LocalAppColors.current.sheetBackground),
  ) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      // The animation is used only when both theme variants are given; otherwise the static image.
      if (lightAnimationRes != null && darkAnimationRes != null) {
        // isSystemInDarkTheme is read during composition, so a system theme change recomposes this
        // and switches to the other animation id; fallbackImageRes is passed through even when
        // null.
        FSComposeRiveAnimationView(
            modifier = Modifier.fillMaxWidth(),
            resId = if (isSystemInDarkTheme()) darkAnimationRes else lightAnimationRes,
            fallbackImage = fallbackImageRes,
        )
      } else if (imageRes != null) {
        // A null contentDescription marks the image as decorative for accessibility, and FillWidth
        // scales it to the column width while keeping its aspect ratio.
        Image(
            painter = painterResource(imageRes),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = Modifier.fillMaxWidth(),
        )
      }
      // This gap is emitted even when no media was drawn, so the title then starts below empty
      // space rather than at the top edge.
      Spacer(Modifier.height(AppDimens.spaceAfterMedia))
      styledText(
          text = stringResource(StringIds.sfs_postscan_title),
          modifier = Modifier.fillMaxWidth().padding(
            horizontal = AppDimens.contentPadding
          ),
          style = getHeadlineSmallBoldStyle(),
      )

      // The horizontal content padding doubles as the vertical gap between title and body.
      Spacer(Modifier.height(AppDimens.contentPadding))

      // Body copy is passed in by the caller.
      styledText(
          text = bodyText,
          modifier = Modifier.fillMaxWidth().padding(
            horizontal = AppDimens.contentPadding
          ),
          style = getBodyMediumStyle(),
      )

      // Learn-more and maybe-later actions share one button component; each
      // forwards to its injected callback.
      Spacer(Modifier.height(AppDimens.spaceBeforeButtons))

      // Modifiers apply outside-in, so the horizontal padding sits outside the safe-drawing insets
      // and the buttons stay clear of system bars and cutouts.
      val buttonModifier = Modifier
        .padding(horizontal = AppDimens.contentPadding)
        .safeDrawingPadding()

      // Only the learn-more action gets explicit colours and the outline type; maybe-later keeps
      // the component's defaults, and the per-button modifiers add nothing but test tags.
      PrimaryButton(
        modifier = buttonModifier,
        primaryButtonText = stringResource(StringIds.learn_more),
        secondaryButtonText =stringResource(StringIds.maybe_later),
        primaryBackgroundColor = LocalAppColors.current.buttonBackground,
        primaryType = ComposeButtonType.ComposeButtonTypeOutline,
        primaryTextColor = LocalAppColors.current.buttonText,
        onPrimaryClick = onLearnMoreClick,
        onSecondaryClick = onMaybeLaterClick,
        primaryModifier = Modifier.withTestTag("sfs_postscan_button_learn_more"),
        secondaryModifier = Modifier.withTestTag("sfs_postscan_button_maybe_later"),
      )
    }
  }
}
