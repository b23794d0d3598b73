/*
 * Draws a recipe card as a column: a square, rounded, clickable image area, then a spacer and a
 * title of at most two lines. The image area loads the URL through Coil's AsyncImage, or shows a
 * bundled placeholder when the URL is empty. A dark gradient is laid over the bottom of the image,
 * and a white label sits on it in the bottom-end corner. The label is the subtitle joined to a
 * string resource and then trimmed, so an empty subtitle leaves only the resource text with no
 * leading space. Colors come from the composition-local palette and sizes from AppDimens.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.styledText
import com.selrobex.android.bodyLargeStyle
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import coil.compose.AsyncImage

/**
 * The modifier has no default, so every caller must supply one. The title also serves as the
 * image's content description. Only the image area calls onRecipeCardClick; the title below it
 * does not respond to clicks.
 */
@Composable
fun RecipeCard(
    modifier: Modifier,
    imageUrl: String,
    title: String = "",
    subtitle: String = "",
    onRecipeCardClick: () -> Unit
) {
    // Reading the palette from the composition local makes the card follow whatever colors an
    // ancestor provides.
    val appColors = LocalAppColors.current
    
    // The caller's modifier is applied first, so its own size or padding wraps the surface
    // background and the full-width fill.
    Column(
        modifier = modifier
            .background(appColors.surface)
            .fillMaxWidth()
    ) {
        // Image section (with overlay gradient)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(AppDimens.imageCornerRadius))
                .background(appColors.surface)
                .clickable { onRecipeCardClick() }
        ) {
            // Any non-empty string is handed to Coil as a model. An empty one falls through to the
            // local placeholder drawable.
            if (imageUrl.isNotEmpty()) {
                // Crop scales the image to cover the whole square and trims whatever overflows.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                // No contentScale is passed here, so Compose's default Fit applies, and the
                // placeholder may not fill the square the way cropped remote images do.
                Image(
                    painter = painterResource(DrawableIds.recipe_image_placeholder),
                    contentDescription = title,
                    modifier = Modifier.fillMaxSize()
                )
            }
            
            // Gradient overlay
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(AppDimens.gradientHeight)
                    .align(Alignment.BottomCenter)
                    .background(
                        Brush.verticalGradient(
                            0f to Color.Transparent,
                            1f to Color.Black.copy(alpha = 0.3f)
                        )
                    )
            )

            // Subtitle text over the bottom end of the image
            styledText(
                text = "$subtitle ${stringResource(StringIds.recipe_label)}".trim(),
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(bottom = AppDimens.textBottomPadding, end = AppDimens.spacingSmall),
                color = Color.White,
                style = bodyLargeStyle,
                textAlign = TextAlign.Center,
            )
        }
        
        // The title below has a minimum height, so cards whose titles wrap to one line or to two
        // can keep a matching height.
        Spacer(modifier = Modifier.height(AppDimens.spacingSmall))
        
        // Title text
        styledText(
            text = title,
            modifier = Modifier
                .heightIn(min = AppDimens.titleMinHeight),
            color = appColors.primaryText,
            style = bodyMediumStyle,
            textAlign = TextAlign.End,
            maxLines = 2,
        )
    }
}
