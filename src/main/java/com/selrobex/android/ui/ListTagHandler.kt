/*
 * Html.TagHandler that turns li elements into bullet paragraphs; other tags are ignored. The stack
 * holds one entry per open li, so its size is the nesting depth. Opening a li marks the end of the
 * output with a zero-width span; closing it swaps the latest marker for a BulletSpan over the text
 * added since, unless that text is empty.
 */
package com.selrobex.android.ui

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.BulletSpan
import java.util.Stack
import org.xml.sax.XMLReader

class ListTagHandler : Html.TagHandler {
    companion object {}

    private val stack = Stack<ListState>()

    /**
     * Above depth one, every entry is replaced with an ordered one of the same count, so nested
     * items end with a single newline while top-level items get two.
     */
    private fun resetItems(amount: Int) {
        if (amount > 1) {
            for (i in 1..amount) {
                stack.pop()
            }
            for (i in 1..amount) {
                stack.push(ListState(ordered = true))
            }
        }
    }

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (tag == "li" && opening) {
            stack.push(ListState())
            if (stack.size > 1) {
                output.append("\n")
            }
            output.setSpan(ListItemMarker(), output.length, output.length, Spanned.SPAN_MARK_MARK)
        }
        if (tag == "li" && !opening) {
            val items = stack.size
            resetItems(items)
            if (stack.peek().ordered) {
                output.append("\n")
            } else {
                if (items <= 1) {
                    output.append("\n\n")
                }
            }

            output.getSpans(0, output.length, ListItemMarker::class.java).maxByOrNull { output.getSpanStart(it) }.let { span ->
                span?.let {
                    val start = output.getSpanStart(span)
                    output.removeSpan(span)

                    if (start != output.length) {
                        output.setSpan(BulletSpan(), start, output.length, Spanned.SPAN_MARK_MARK)
                    }
                }
            }

            stack.pop()
        }
    }

    class ListItemMarker

    class ListState(
        val ordered: Boolean = false
    )
}
