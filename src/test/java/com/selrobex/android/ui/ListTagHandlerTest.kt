/*
 * Feeds ListTagHandler the opening and closing tags of a two-item list, appending each item's text
 * in between, and checks that each li becomes a bullet paragraph of its own.
 */
package com.selrobex.android.ui

import android.app.Application
import android.text.SpannableStringBuilder
import android.text.style.BulletSpan
import javax.xml.parsers.SAXParserFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ListTagHandlerTest {

    /**
     * A real XMLReader is built only because handleTag takes one; this test never parses anything
     * with it.
     */
    private val reader = SAXParserFactory.newInstance().newSAXParser().xmlReader

    @Test
    fun eachListItemBecomesItsOwnBulletParagraph() {
        val handler = ListTagHandler()
        val out = SpannableStringBuilder()
        // tags other than li are left to the framework
        handler.handleTag(true, "ul", out, reader)
        handler.handleTag(true, "li", out, reader)
        out.append("Oats")
        handler.handleTag(false, "li", out, reader)
        handler.handleTag(true, "li", out, reader)
        out.append("Rice")
        handler.handleTag(false, "li", out, reader)
        handler.handleTag(false, "ul", out, reader)

        assertEquals("Oats\n\nRice\n\n", out.toString())
        val bullets = out.getSpans(0, out.length, BulletSpan::class.java).sortedBy { out.getSpanStart(it) }
        // "Oats" plus two newlines spans 0 to 6, and "Rice" plus two newlines spans 6 to 12, so
        // each bullet covers its item and the blank line after it.
        assertEquals(listOf(0 to 6, 6 to 12), bullets.map { out.getSpanStart(it) to out.getSpanEnd(it) })
        // After the last closing tag, the result holds only bullets: no ListItemMarker span may
        // remain.
        assertEquals(0, out.getSpans(0, out.length, ListTagHandler.ListItemMarker::class.java).size)
    }
}
