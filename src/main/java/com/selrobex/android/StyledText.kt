package com.selrobex.android

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle

private fun Modifier.headingIf(isHeading: Boolean): Modifier =
    if (isHeading) semantics { heading() } else this

/**
 * The app's text in one of its baseline styles; a heading is marked as one for screen readers.
 */
@Composable
fun styledText(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    style: BaselineTextStyle = bodyMediumStyle,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    isHeading: Boolean = false,
) {
    FsText(
        text = text,
        modifier = modifier.headingIf(isHeading),
        textAlign = textAlign,
        color = color,
        style = style,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/** styledText with the string as receiver. */
@Composable
fun String.styledText(
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: BaselineTextStyle = bodyMediumStyle,
    textAlignment: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
) {
    styledText(text = this, modifier = modifier, textAlign = textAlignment, color = color, style = style, maxLines = maxLines)
}

/** styledText under the name some screens use. */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: BaselineTextStyle = bodyMediumStyle,
    isHeading: Boolean = false,
) {
    styledText(text = text, modifier = modifier, color = color, style = style, isHeading = isHeading)
}

/** styledText under the name some screens use. */
@Composable
fun StyledText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: BaselineTextStyle = bodyMediumStyle,
) {
    styledText(text = text, modifier = modifier, color = color, style = style)
}

/** Text with spans of its own in one of the baseline styles. */
@Composable
fun annotatedText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    style: BaselineTextStyle = bodyMediumStyle,
) {
    FsAnnotatedText(text = text, modifier = modifier, textAlign = textAlign, color = color, style = style)
}

/** annotatedText under the name some screens use. */
@Composable
fun styledAnnotatedText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: BaselineTextStyle = bodyMediumStyle,
) {
    annotatedText(text = text, modifier = modifier, color = color, style = style)
}

/** The text with every occurrence of highlightedText in highlightColor, the rest in defaultColor. */
@Composable
fun highlightedText(
    text: String,
    highlightedText: String,
    highlightColor: Color,
    defaultColor: Color,
    style: BaselineTextStyle,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
) {
    HighlightedText(
        modifier = modifier,
        text = text,
        highlight = highlightedText,
        highlightColor = highlightColor,
        textColor = defaultColor,
        style = if (textAlign == null) style else style.copy(textStyle = style.textStyle.copy(textAlign = textAlign)),
    )
}

/** One line of a bulleted list. */
@Composable
fun bulletText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: BaselineTextStyle = bodyMediumStyle,
) {
    Row(modifier = modifier) {
        styledText(text = "\u2022 ", color = color, style = style)
        styledText(text = text, color = color, style = style)
    }
}

/** The items as a bulleted list, one line each. */
@Composable
fun bulletList(
    items: List<String>,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: BaselineTextStyle = bodyMediumStyle,
) {
    Column(modifier = modifier) {
        items.forEach { item -> bulletText(text = item, color = color, style = style) }
    }
}

/** The text with every occurrence of each part in the given weight. */
private fun weightedParts(text: String, parts: List<String>, weight: FontWeight): AnnotatedString {
    val marked = BooleanArray(text.length)
    parts.filter { it.isNotEmpty() }.forEach { part ->
        var index = text.indexOf(part)
        while (index >= 0) {
            for (i in index until index + part.length) marked[i] = true
            index = text.indexOf(part, index + part.length)
        }
    }
    return buildAnnotatedString {
        var i = 0
        while (i < text.length) {
            var end = i
            while (end < text.length && marked[end] == marked[i]) end++
            if (marked[i]) withStyle(SpanStyle(fontWeight = weight)) { append(text.substring(i, end)) }
            else append(text.substring(i, end))
            i = end
        }
    }
}

/** The text with every occurrence of each part in bold. */
fun boldSubstrings(text: String, parts: List<String>): AnnotatedString = weightedParts(text, parts, FontWeight.Bold)

/** The text with every occurrence of each part emphasised (semi-bold). */
fun highlightParts(text: String, parts: List<String>): AnnotatedString = weightedParts(text, parts, FontWeight.SemiBold)

/** The formatted text with the inserted parts emphasised. */
fun buildHighlightedText(text: String, parts: List<String>): AnnotatedString = weightedParts(text, parts, FontWeight.SemiBold)

/**
 * The template with each %N\$s placeholder replaced by the N-th argument in bold, as
 * SpannableUtils.formatTemplate does for views; a missing argument becomes empty.
 */
fun formatTemplate(template: String, vararg args: String): AnnotatedString = buildAnnotatedString {
    var lastIndex = 0
    Regex("%(\\d+)\\\$s").findAll(template).forEach { match ->
        append(template.substring(lastIndex, match.range.first))
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            append(args.getOrElse(match.groupValues[1].toInt() - 1) { "" })
        }
        lastIndex = match.range.last + 1
    }
    append(template.substring(lastIndex))
}

/** The text helpers under the names the premium feature rows use. */
object TextHelpers {
    fun titleStyle(): BaselineTextStyle = subtitleStyle

    fun bodyStyle(): BaselineTextStyle = bodyMediumStyle

    @Composable
    fun StyledText(
        text: String,
        modifier: Modifier = Modifier,
        color: Color = Color.Unspecified,
        style: BaselineTextStyle = bodyMediumStyle,
    ) {
        styledText(text = text, modifier = modifier, color = color, style = style)
    }
}
