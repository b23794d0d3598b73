/*
 * Draws a row with an image in the top-start corner and a text column to its right, holding an
 * optional title above a body. A "learn more" line sits below the text, aligned to the end. The
 * children are placed through ConstraintLayout references, and the text column's width is bounded
 * by the image on one side and the parent on the other. The row has a single tap target that calls
 * onLearnMoreClick.
 */
package com.selrobex.android.component_premium_revamp

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.selrobex.android.Dimens
import com.selrobex.android.LocalAppColors as LocalColours
import com.selrobex.android.TextHelpers
import com.selrobex.android.R.drawable as Drawables
import com.selrobex.android.R.string as Strings

@Composable
fun FeatureRow(
    title: String?,
    body: String,
    onLearnMoreClick: () -> Unit,
    modifier: Modifier = Modifier,
    @DrawableRes imageRes: Int = Drawables.featureImage
) {
    // Colours come from the LocalAppColors composition local, so the row uses whatever palette is
    // provided above it in the tree.
    val colours = LocalColours.current
    val dimens = Dimens
    // The same rounded shape is used to clip the image corners.
    val shape = RoundedCornerShape(dimens.cornerRadius())
    // clickable is applied before padding, so taps on the padded margin also trigger
    // onLearnMoreClick.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onLearnMoreClick)
            .padding(horizontal = dimens.horizontalPadding(), vertical = dimens.verticalPadding()),
    ) {
        // These references tie each child below to its constraints block.
        val (image, textColumn, linkBody) = createRefs()

        Image(
            painter = painterResource(imageRes),
            contentDescription = null,
            modifier = Modifier
                .size(dimens.imageSize())
                .clip(shape)
                .constrainAs(image) {
                    start.linkTo(parent.start, margin = 0.dp)
                    top.linkTo(parent.top, margin = 0.dp)
                },
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(dimens.textSpacing),
            modifier = Modifier.constrainAs(textColumn) {
                top.linkTo(parent.top, margin = 0.dp)
                // The column starts after the image's end plus the gap, so the text never overlaps
                // the image.
                start.linkTo(image.end, margin = dimens.imageTextGap())
                end.linkTo(parent.end, margin = 0.dp)
                // fillToConstraints stretches the width to the space between the image and the
                // parent's end, so long text wraps there.
                width = Dimension.fillToConstraints
            }
        ) {
            // When the title is null, only the body is drawn, and spacedBy adds no extra gap.
            if (title != null) {
                TextHelpers.StyledText(
                    text = title,
                    color = colours.primaryText(),
                    style = TextHelpers.titleStyle()
                )
            }
            TextHelpers.StyledText(
                text = body,
                color = colours.primaryText(),
                style = TextHelpers.bodyStyle()
            )
        }
        // This text has no click handler of its own, so taps on it reach the row's clickable.
        TextHelpers.StyledText(
            text = stringResource(Strings.learnMore),
            color = colours.linkText(),
            modifier = Modifier.constrainAs(linkBody) {
                // Anchoring to the column's bottom keeps the link below however many lines the
                // title and body wrap to.
                top.linkTo(textColumn.bottom, margin = dimens.textSpacing)
                end.linkTo(parent.end, margin = 0.dp)
                bottom.linkTo(parent.bottom, margin = 0.dp)
            },
            style = TextHelpers.bodyStyle(),
        )
    }
}
