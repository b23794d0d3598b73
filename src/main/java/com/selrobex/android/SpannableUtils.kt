/*
 * Builds CharSequences with bold ranges. formatTemplate fills numbered placeholders and bolds each
 * inserted argument. boldTexts bolds given substrings of a fixed text.
 */
package com.selrobex.android

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import kotlin.text.Regex

object SpannableUtils {
    /**
     * Group 1 captures the digits between % and $s. The extra backslash escapes the dollar sign in
     * the Kotlin string.
     */
    private val PLACEHOLDER_REGEX = Regex("%(\\d+)\\\$s")

    // Replaces %N$s placeholders with the matching argument in bold; missing arguments become empty.
    @JvmStatic
    fun formatTemplate(template: String, vararg args: String): CharSequence {
        val builder = SpannableStringBuilder()
        var lastIndex = 0
        PLACEHOLDER_REGEX.findAll(template).forEach { match ->
            builder.append(template, lastIndex, match.range.first)
            // Placeholders count from 1, so "%2$s" reads args[1]. "%0$s" gives index -1, which
            // getOrElse also turns into empty text.
            val index = match.groupValues[1].toInt() - 1
            val text = args.getOrElse(index) { "" }
            val start = builder.length
            builder.append(text)
            // With INCLUSIVE_EXCLUSIVE, text later inserted at the span's start becomes bold, and
            // text inserted at its end does not.
            builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // The next literal segment starts just after the match. For "Hi %1$s!" with "Ann", the
            // result is "Hi Ann!" with only "Ann" bold.
            lastIndex = match.range.last + 1
        }
        builder.append(template, lastIndex, template.length)
        return builder
    }

    // Bolds the first occurrence of each text, longest texts first.
    @JvmStatic
    fun boldTexts(text: String, boldedTexts: List<String>): CharSequence {
        val builder = SpannableStringBuilder(text)
        boldedTexts.distinct().sortedByDescending { it.length }.forEach { part ->
            val start = text.indexOf(part)
            if (start >= 0) {
                builder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    start + part.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        return builder
    }
}
