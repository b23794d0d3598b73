/*
 * Builds the type scale once as top-level values, mostly through scaleStyle, which turns
 * whole-number sizes into sp and wraps the TextStyle in a BaselineTextStyle. Most names are
 * aliases bound to the same value, and most function forms return those values, so changing one
 * style changes all of its aliases. A few entries come from FsText.kt, and a few functions build a
 * fresh copy with the colour or weight changed.
 */
package com.selrobex.android

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * The app's type scale as baseline text styles, under the names the screens use. Sizes and line
 * heights follow the Material 3 scale; the app ships no font of its own.
 */
private fun scaleStyle(
    size: Int,
    lineHeight: Int,
    weight: FontWeight = FontWeight.Normal,
    letterSpacing: TextUnit = TextUnit.Unspecified,
): BaselineTextStyle = BaselineTextStyle(
    TextStyle(fontSize = size.sp, lineHeight = lineHeight.sp, fontWeight = weight, letterSpacing = letterSpacing)
)

// Headlines
val headlineLargeStyle = scaleStyle(32, 40, FontWeight.Bold)
/**
 * Reuses the 28 sp on 36 sp headline from FsText.kt instead of scaleStyle, so its weight is left
 * unset.
 */
val headlineMediumStyle = HeadlineMedium
val headlineSmallBoldStyle = HeadlineSmallBold
val headlineTextStyle = HeadlineStyle
/**
 * Keeps the headline's size and bold weight but fixes the colour to grey; a colour passed to
 * FsText still overrides it.
 */
val headlineDisabledTextStyle = BaselineTextStyle(HeadlineStyle.textStyle.copy(color = Color.Gray))
fun headlineMediumStyle(): BaselineTextStyle = headlineMediumStyle
val headlineSmallStyle = scaleStyle(24, 32)
fun headlineSmallStyle(): BaselineTextStyle = headlineSmallStyle
fun headlineStyle(): BaselineTextStyle = HeadlineStyle
fun smallHeadlineStyle(): BaselineTextStyle = headlineSmallStyle

// Titles
val titleLargeBoldStyle = scaleStyle(22, 28, FontWeight.Bold)
val largeTitleTextStyle = titleLargeBoldStyle
fun largeTitleStyle(): BaselineTextStyle = titleLargeBoldStyle
/**
 * The expanded form is the 24 sp bold headline, and the compact one is the 22 sp bold title.
 */
fun expandedTitleStyle(): BaselineTextStyle = HeadlineSmallBold
fun compactTitleStyle(): BaselineTextStyle = titleLargeBoldStyle
val titleTextStyle = scaleStyle(20, 28, FontWeight.SemiBold)
fun titleTextStyle(): BaselineTextStyle = titleTextStyle
val titleBoldTextStyle = scaleStyle(20, 28, FontWeight.Bold)
val primaryTitleTextStyle = titleBoldTextStyle
val titleStyle = scaleStyle(18, 24, FontWeight.SemiBold)
fun titleStyle(): BaselineTextStyle = titleStyle
val appBarTitleStyle = titleStyle
val sectionHeaderStyle = titleStyle
val fsH6Style = titleStyle
val fsRdiTitleStyle = titleBoldTextStyle
/**
 * Builds a new 16 sp medium style on every call, since no shared value exists for it.
 */
fun titleMediumStyle(): BaselineTextStyle = scaleStyle(16, 24, FontWeight.Medium)
val titleSmallStyle = scaleStyle(14, 20, FontWeight.Medium)
fun titleSmallStyle(): BaselineTextStyle = titleSmallStyle
val subtitleStyle = scaleStyle(16, 24, FontWeight.SemiBold)
val SubtitleTextStyle = subtitleStyle
fun subtitleText(): BaselineTextStyle = subtitleStyle
val headerTextStyle = subtitleStyle
fun headerTextStyle(): BaselineTextStyle = headerTextStyle
fun Title5(): BaselineTextStyle = titleStyle
fun Subtitle1(): BaselineTextStyle = subtitleStyle
val clockStyle = scaleStyle(36, 44, FontWeight.Medium)

// Body
val bodyLargeStyle = primaryTextStyle()
fun bodyLargeStyle(): BaselineTextStyle = bodyLargeStyle
val bodyLargeTextStyle = bodyLargeStyle
val textStyleRegular = bodyLargeStyle
val textStyleMedium = scaleStyle(16, 24, FontWeight.Medium)
val body1Style = bodyLargeStyle
val inputTextStyle = bodyLargeStyle
val bodyBoldTextStyle = scaleStyle(16, 24, FontWeight.Bold)
/**
 * The 14 sp on 20 sp secondary style, which is also the default style of styledText and its
 * wrappers.
 */
val bodyMediumStyle = secondaryTextStyle()
fun bodyMediumStyle(): BaselineTextStyle = bodyMediumStyle
val bodyMediumTextStyle = bodyMediumStyle
val bodyTextStyle = bodyMediumStyle
fun bodyTextStyle(): BaselineTextStyle = bodyTextStyle
val bodyStyle = bodyMediumStyle
val body = bodyMediumStyle
val body2Style = bodyMediumStyle
val fsBody2Style = bodyMediumStyle
fun appTextStyle(): BaselineTextStyle = bodyMediumStyle
/**
 * Despite its name, this is the 18 sp semi-bold title, not a body size.
 */
fun normalText(): BaselineTextStyle = titleStyle
/**
 * A new red copy of that title style on every call.
 */
fun errorText(): BaselineTextStyle = BaselineTextStyle(titleStyle.textStyle.copy(color = Color.Red))
val bodyMediumEmphasisStyle = scaleStyle(14, 20, FontWeight.SemiBold)
val emphasisStyle = bodyMediumEmphasisStyle
val bodySmallStyle = scaleStyle(12, 16)
fun bodySmallStyle(): BaselineTextStyle = bodySmallStyle
/**
 * Built afresh on every call, like titleMediumStyle().
 */
fun bodySmallBoldStyle(): BaselineTextStyle = scaleStyle(12, 16, FontWeight.Bold)
val bodySmallEmphasisStyle = scaleStyle(12, 16, FontWeight.SemiBold)
val calloutTitleStyle = bodyMediumEmphasisStyle
val calloutBodyStyle = bodyMediumStyle

// Links
val linkTextStyle = BaselineTextStyle(bodyMediumStyle.textStyle.copy(fontWeight = FontWeight.SemiBold))
/**
 * Both link styles copy the secondary body style and change only the weight, so their size follows
 * bodyMediumStyle.
 */
fun linkTextStyle(): BaselineTextStyle = linkTextStyle
val boldLinkStyle = BaselineTextStyle(bodyMediumStyle.textStyle.copy(fontWeight = FontWeight.Bold))

// Labels, captions and overlines
val labelTextStyle = scaleStyle(14, 20, FontWeight.Medium)
fun labelTextStyle(): BaselineTextStyle = labelTextStyle
val label = labelTextStyle
val buttonLabelStyle = labelTextStyle
val defaultLabelTextStyle = labelTextStyle
val segmentedButtonTextStyle = labelTextStyle
val segmentLabelTextStyle = labelTextStyle
val labelMediumStyle = scaleStyle(12, 16, FontWeight.Medium)
fun labelMediumStyle(): BaselineTextStyle = labelMediumStyle
val smallSegmentLabelTextStyle = labelMediumStyle
val TagLabelTextStyle = labelMediumStyle
/**
 * 11 sp on 16 sp lines, whereas captionSmallStyle below is 11 sp on 14 sp.
 */
val labelSmallStyle = scaleStyle(11, 16, FontWeight.Medium)
fun labelSmallStyle(): BaselineTextStyle = labelSmallStyle
val captionStyle = scaleStyle(12, 16)
fun captionStyle(): BaselineTextStyle = captionStyle
val captionTextStyle = captionStyle
val fsCaptionStyle = captionStyle
val captionSmallStyle = scaleStyle(11, 14)
/**
 * Keeps the 1 sp letter spacing set in FsText.kt; scaleStyle would leave the spacing unspecified.
 */
val overlineStyle = Overline
val overlineTextStyle = Overline
fun overlineTextStyle(): BaselineTextStyle = Overline
/**
 * The default is the 16 sp body, not bodyMediumStyle, which styledText defaults to.
 */
fun defaultFsTextStyle(): BaselineTextStyle = bodyLargeStyle
