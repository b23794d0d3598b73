/*
 * Renders a testimonial as an outlined, rounded Material 3 card whose colours come from
 * LocalAppColors and whose sizes come from AppDimens. Inside one padded column it stacks two
 * blocks: the star rating with the comment text, then the author's name and role. All content is
 * read from the TestimonialData passed in. The caller's modifier is applied only to the outer
 * Card.
 */
package com.selrobex.android.component_premium_revamp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyLargeStyle
import com.selrobex.android.bodyMediumEmphasisStyle
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.styledText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star

@Composable
fun PremiumRevampCard(
    data: TestimonialData,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(AppDimens.cardCornerRadius),
        colors = CardDefaults.cardColors(
            containerColor = LocalAppColors.current.cardBackground
        ),
        border = BorderStroke(AppDimens.cardBorderWidth, LocalAppColors.current.cardBorder)
    ) {
        // The outer column fills the card width and adds contentPadding on every side. It sets no
        // spacing of its own, so the author block sits directly under the rating-and-comment
        // block.
        Column(
            modifier = Modifier.fillMaxWidth().padding(AppDimens.contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Stars and comment are separated by contentPadding, the same amount as the card's
            // inner padding.
            Column(
                verticalArrangement = Arrangement.spacedBy(AppDimens.contentPadding),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // one icon per rating star
                    repeat(data.ratingStars) {
                        // A null contentDescription marks each star as decorative for
                        // accessibility services. A ratingStars of zero or less draws no stars,
                        // which leaves an empty row above the comment.
                        Icon(
                            Icons.Filled.Star,
                            contentDescription = null,
                            tint = LocalAppColors.current.accent
                        )
                    }
                }

                styledText(
                    text = (data.commentText),
                    color = LocalAppColors.current.textPrimary,
                    style = bodyMediumEmphasisStyle,
                )
            }

            Column(
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                styledText(
                    text = (data.userName),
                    color = LocalAppColors.current.textPrimary,
                    style = bodyLargeStyle,
                )

                // The role takes the accent colour, the same tint as the stars, which sets it
                // apart from the name above it.
                styledText(
                    text = (data.role),
                    color = LocalAppColors.current.accent,
                    style = bodyMediumStyle,
                )
            }

        }
    }
}
