package com.selrobex.android

import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Body text in the primary role. */
fun primaryTextStyle(): BaselineTextStyle = BaselineTextStyle(TextStyle(fontSize = 16.sp, lineHeight = 24.sp))

/** Smaller body text in the secondary role. */
fun secondaryTextStyle(): BaselineTextStyle = BaselineTextStyle(TextStyle(fontSize = 14.sp, lineHeight = 20.sp))

val HeadlineMedium = BaselineTextStyle(TextStyle(fontSize = 28.sp, lineHeight = 36.sp))

val HeadlineSmallBold = BaselineTextStyle(TextStyle(fontSize = 24.sp, lineHeight = 32.sp, fontWeight = FontWeight.Bold))

val HeadlineStyle = BaselineTextStyle(TextStyle(fontSize = 24.sp, lineHeight = 32.sp, fontWeight = FontWeight.Bold))

/** The headline on medium and expanded widths. */
val HeadlineWideStyle = BaselineTextStyle(TextStyle(fontSize = 32.sp, lineHeight = 40.sp, fontWeight = FontWeight.Bold))

val Overline = BaselineTextStyle(TextStyle(fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Medium, letterSpacing = 1.sp))

val FilledButtonTextStyle = BaselineTextStyle(TextStyle(fontSize = 16.sp, lineHeight = 24.sp, fontWeight = FontWeight.SemiBold))

fun FsTextLightRegular_18(): BaselineTextStyle =
    BaselineTextStyle(TextStyle(fontSize = 18.sp, lineHeight = 24.sp, fontWeight = FontWeight.Normal))

/**
 * Keeps the style's distances from the top to the first baseline and from the last baseline to
 * the bottom; a distance of zero adds nothing.
 */
private fun Modifier.baselinePadding(style: BaselineTextStyle): Modifier =
    paddingFromBaseline(
        top = style.firstBaselineToTopHeight.takeIf { it > 0.dp } ?: Dp.Unspecified,
        bottom = style.lastBaselineToBottomHeight.takeIf { it > 0.dp } ?: Dp.Unspecified,
    )

/**
 * The app's text in one of its baseline styles. An unspecified colour takes the style's own
 * colour.
 */
@Composable
fun FsText(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    style: BaselineTextStyle = primaryTextStyle(),
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    Text(
        text = text,
        modifier = modifier.baselinePadding(style),
        color = color,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = style.textStyle,
    )
}

/** FsText for text with spans of its own. */
@Composable
fun FsAnnotatedText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    style: BaselineTextStyle = primaryTextStyle(),
) {
    Text(
        text = text,
        modifier = modifier.baselinePadding(style),
        color = color,
        textAlign = textAlign,
        style = style.textStyle,
    )
}

/**
 * The text with every occurrence of highlight drawn in highlightColor, the rest in textColor. An
 * empty highlight colours nothing.
 */
@Composable
fun HighlightedText(
    modifier: Modifier,
    text: String,
    highlight: String,
    highlightColor: Color,
    textColor: Color,
    style: BaselineTextStyle = primaryTextStyle(),
) {
    val annotated = buildAnnotatedString {
        var start = 0
        while (highlight.isNotEmpty()) {
            val index = text.indexOf(highlight, start)
            if (index < 0) break
            append(text.substring(start, index))
            withStyle(SpanStyle(color = highlightColor)) { append(highlight) }
            start = index + highlight.length
        }
        append(text.substring(start))
    }
    FsAnnotatedText(text = annotated, modifier = modifier, color = textColor, style = style)
}
