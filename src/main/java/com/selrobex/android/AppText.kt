package com.selrobex.android

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

/**
 * The app's text: a single run of text in the given style of the type scale and colour. An unspecified colour takes
 * the style's own colour.
 */
@Composable
fun AppText(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    style: BaselineTextStyle = primaryTextStyle(),
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    softWrap: Boolean = true,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        style = style.textStyle,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        softWrap = softWrap,
    )
}
