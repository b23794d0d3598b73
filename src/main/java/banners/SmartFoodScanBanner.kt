/*
 * Builds a scrollable info screen about smart food scanning: an illustration, a heading and intro,
 * two sections that each have a blue inline callout, a divider, a closing section, and a
 * CheckinBanner as the call to action. Only the second section's body and callout text depend on
 * variant, through SmartFoodScanText; the other strings are fixed resources. isEnabled picks the
 * banner title, and the banner's click goes straight to onSmartFoodScanBanner. Spacers are small
 * below section titles, medium between blocks, and large before each callout and before the
 * banner.
 */
package banners

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodyMediumStyle
import com.selrobex.android.getHeadlineSmallBoldStyle
import com.selrobex.android.getTitleSmallStyle
import com.selrobex.android.styledText
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import callouts.AnnotatedCallout

@Composable
internal fun SmartFoodScanBanner(
    variant: Int?,
    isEnabled: Boolean,
    onSmartFoodScanBanner: () -> Unit,
) {
    // The nullable variant is passed to forVariant unchanged. The returned object supplies the two
    // resource ids used in the second section.
    val scanText = SmartFoodScanText.forVariant(variant)

    // The callout title and icon are resolved once and shared by both callouts, so they always
    // match.
    val calloutTitle = stringResource(StringIds.calloutTitle)
    val calloutIcon = ImageVector.vectorResource(id = DrawableIds.calloutIcon)

    // rememberScrollState keeps the scroll position across recompositions. Because the column
    // scrolls itself, its parent must give it a bounded height.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(AppDimens.mediumSpace()))
        // With no size modifier, the illustration lays out at its intrinsic size and is scaled
        // down by Fit if it is wider than the column. The column's alignment centers it.
        Image(
            painter = painterResource(DrawableIds.smartFoodScanIllustration),
            contentDescription = null,
            contentScale = ContentScale.Fit
        )

        Spacer(modifier = Modifier.height(AppDimens.mediumSpace()))
        // Headings and section titles fill the width so their text aligns across the whole column.
        // Body texts without fillMaxWidth are centered as blocks when they are narrower than the
        // column.
        styledText(
            text = stringResource(StringIds.smartFoodScanHeading),
            modifier = Modifier.fillMaxWidth(),
            style = getHeadlineSmallBoldStyle()
        )

        Spacer(modifier = Modifier.height(AppDimens.smallSpace()))
        styledText(
            text = stringResource(StringIds.smartFoodScanIntro),
            style = getBodyMediumStyle()
        )

        Spacer(modifier = Modifier.height(AppDimens.mediumSpace()))
        styledText(
            text = stringResource(StringIds.firstSectionTitle),
            modifier = Modifier.fillMaxWidth(),
            style = getTitleSmallStyle()
        )


        Spacer(modifier = Modifier.height(AppDimens.smallSpace()))
        styledText(
            text = stringResource(StringIds.firstSectionBody),
            style = getBodyMediumStyle()
        )

        Spacer(modifier = Modifier.height(AppDimens.largeSpace()))
        // The plain string is wrapped in an AnnotatedString with no spans, because the callout
        // takes annotated text.
        AnnotatedCallout(
            title = calloutTitle,
            message = AnnotatedString(stringResource(StringIds.firstSectionCallout)),
            icon = calloutIcon,
            style = InlineCalloutsStyle.BlueThemeStyle
        )

        Spacer(modifier = Modifier.height(AppDimens.largeSpace()))
        styledText(
            text = stringResource(StringIds.firstSectionFooter),
            modifier = Modifier.fillMaxWidth(),
            style = getBodyMediumStyle()
        )


        Spacer(modifier = Modifier.height(AppDimens.mediumSpace()))
        styledText(
            text = stringResource(StringIds.secondSectionTitle),
            modifier = Modifier.fillMaxWidth(),
            style = getTitleSmallStyle()
        )

        Spacer(modifier = Modifier.height(AppDimens.smallSpace()))

        // Unlike the first section, this body and the callout below come from the variant-specific
        // ids.
        styledText(
            text = stringResource(scanText.bodyTextRes()),
            style = getBodyMediumStyle()
        )

        Spacer(modifier = Modifier.height(AppDimens.largeSpace()))
        AnnotatedCallout(
            title = calloutTitle,
            message = AnnotatedString(stringResource(scanText.calloutTextRes())),
            icon = calloutIcon,
            style = InlineCalloutsStyle.BlueThemeStyle
        )


        Spacer(modifier = Modifier.height(AppDimens.mediumSpace()))
        HorizontalDivider(color = LocalAppColors.current.dividerColor())

        Spacer(modifier = Modifier.height(AppDimens.mediumSpace()))
        styledText(
            text = stringResource(StringIds.bannerSectionHeading),
            modifier = Modifier.fillMaxWidth(),
            style = getHeadlineSmallBoldStyle()
        )

        Spacer(modifier = Modifier.height(AppDimens.smallSpace()))
        styledText(
            text = stringResource(StringIds.bannerSectionBody),
            style = getBodyMediumStyle()
        )

        Spacer(modifier = Modifier.height(AppDimens.largeSpace()))
        styledText(
            text = stringResource(StringIds.bannerSectionNote),
            style = getBodyMediumStyle()
        )

        Spacer(modifier = Modifier.height(AppDimens.largeSpace()))

        // isEnabled only changes the title text. The same click handler is passed in both cases,
        // so the banner stays clickable either way.
        val buttonTitle = if (isEnabled) {
            stringResource(StringIds.bannerTitleEnabled)
        } else {
            stringResource(StringIds.bannerTitleDisabled)
        }

        val buttonDetail = stringResource(StringIds.bannerMessage)

        // No modifier is passed, so CheckinBanner uses its default and fills the column width.
        CheckinBanner(
            title = buttonTitle,
            message = buttonDetail,
            onClick = onSmartFoodScanBanner
        )

        Spacer(modifier = Modifier.height(AppDimens.mediumSpace()))
    }
}
