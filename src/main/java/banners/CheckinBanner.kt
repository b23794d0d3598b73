/*
 * Draws a tappable, full-width banner card: a text column with an icon, a centered title and a
 * message on the left, and a fixed 100dp illustration on the right. The background is a horizontal
 * gradient chosen by the system dark-mode setting. One rounded shape is used for clipping,
 * background and border so all three line up, and taps anywhere on the row go to the caller's
 * onClick.
 */
package banners

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodySmallStyle
import com.selrobex.android.getTitleLargeBoldStyle
import com.selrobex.android.styledText
import com.selrobex.android.R.drawable as DrawableIds
import androidx.compose.foundation.shape.RoundedCornerShape
import semantics.withTestTag

@Composable
internal fun CheckinBanner(
    title: String,
    message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val appColors = LocalAppColors.current
    // One shape instance is shared by clip, background and border so the corners match exactly.
    val cornerRadius = RoundedCornerShape(AppDimens.cornerRadius())
    // isSystemInDarkTheme reads the device setting, not an app-level theme flag. Both gradients
    // put their first stop at 0.25, so the leftmost quarter is flat in the first color and the
    // blend spans the remaining three quarters.
    val gradientBrush = if (isSystemInDarkTheme()) {
        Brush.horizontalGradient(
            colorStops = *arrayOf(
                0.25f to Color(0xff50545e),
                0.5f to Color(0xff424753),
                1.00f to Color(0xff363b47)
            )
        )
    } else {
        Brush.horizontalGradient(
            colorStops = *arrayOf(
                0.25f to Color.White,
                0.5f to Color(0xfffffbeb),
                1.00f to Color(0xfffee9a9)
            )
        )
    }

    // Modifier order matters. Clip comes before clickable so the press ripple stays inside the
    // rounded corners. Border comes after background so it is drawn on top. Padding comes last so
    // the padded area still takes clicks. Only start padding is applied, so the illustration
    // reaches the end, top and bottom edges. The test tag string is fixed, so every caller gets
    // the same tag.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(cornerRadius)
            .background(gradientBrush, cornerRadius)
            .border(
                width = AppDimens.borderWidth(),
                color = appColors.borderColor(),
                shape = cornerRadius
            )
            .clickable(onClick = onClick)
            .withTestTag("checkin_recommendation_banner_smart_food_scan")
            .padding(start = AppDimens.bannerPadding()),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all the width left after the 100dp illustration and the
        // spacing. Its vertical padding is set here rather than on the row, so the image is not
        // inset.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = AppDimens.bannerPadding()),
            verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing()),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This is a decorative icon with no content description. Its size reuses the
                // banner padding dimension, and it is tinted from the app colors.
                Image(
                    imageVector = ImageVector.vectorResource(id = DrawableIds.bannerIcon),
                    contentDescription = null,
                    modifier = Modifier.size(AppDimens.bannerPadding()),
                    colorFilter = ColorFilter.tint(appColors.iconTint())
                )
                // The title takes the width beside the icon, is centered within it, and is limited
                // to two lines.
                styledText(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = appColors.titleColor(),
                    style = getTitleLargeBoldStyle(),
                    textAlign = TextAlign.Center,
                    maxLines = 2
                )
            }
            styledText(
                text = message,
                color = appColors.bodyColor(),
                style = getBodySmallStyle()
            )
        }

        // ContentScale.Crop fills the 100dp square and trims whatever overflows, keeping the
        // artwork's aspect ratio.
        Image(
            painter = painterResource(id = DrawableIds.bannerIllustration),
            contentDescription = null,
            modifier = Modifier.size(100.dp),
            contentScale = ContentScale.Crop
        )

    }
}
