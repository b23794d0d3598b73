/*
 * Checks two SpannableUtils helpers by reading back the bold StyleSpans on their results:
 * formatTemplate fills numbered placeholders, and boldTexts bolds listed parts. Each test compares
 * the plain text first, then the bold pieces in order of position.
 */
package com.selrobex.android

import android.app.Application
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpannableUtilsTest {

    /**
     * Ordered by span start; zero-length spans are dropped, so an argument that turns out empty
     * adds no bold entry.
     */
    private fun boldParts(text: CharSequence): List<String> {
        val spanned = text as Spanned
        return spanned.getSpans(0, spanned.length, StyleSpan::class.java)
            .filter { it.style == Typeface.BOLD && spanned.getSpanEnd(it) > spanned.getSpanStart(it) }
            .sortedBy { spanned.getSpanStart(it) }
            .map { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).toString() }
    }

    @Test
    fun placeholdersTakeTheirNumberedArgumentInBoldAndAMissingOneBecomesEmpty() {
        // Three placeholders but two arguments: "%2$s" takes "Bob", "%1$s" takes "Ann", and "%3$s"
        // becomes empty.
        val text = SpannableUtils.formatTemplate("%2\$s before %1\$s, then %3\$s.", "Ann", "Bob")

        assertEquals("Bob before Ann, then .", text.toString())
        assertEquals(listOf("Bob", "Ann"), boldParts(text))
    }

    @Test
    fun boldTextsBoldsTheFirstOccurrenceOfEachPartOnly() {
        // "kcal" is listed twice and "week" is absent from the text, so only the first "kcal" and
        // "day" may be bold.
        val text = SpannableUtils.boldTexts("kcal and kcal per day", listOf("kcal", "day", "kcal", "week"))

        assertEquals("kcal and kcal per day", text.toString())
        assertEquals(listOf("kcal", "day"), boldParts(text))
    }
}
