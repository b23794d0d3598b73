/*
 * Streams XML straight to the writer and keeps the names of open elements on a stack. After
 * startElement the start tag stays open so attributes can follow, and the next element, property
 * or end closes it. Each endElement ends the latest started element, and close ends any still open
 * before it flushes and closes the writer.
 */
package com.selrobex.android.cores.core_entity.domain

import java.io.Writer

/**
 * Writes domain objects as XML: elements, their attributes, and properties as child elements
 * holding the escaped value, the form that DomainObjectFactory reads back.
 */
class PropertyWriter(private val writer: Writer) {
    private val openElements = ArrayDeque<String>()
    /**
     * While true, the '>' of the latest start tag has not been written yet.
     */
    private var startTagOpen = false

    fun startElement(name: String) {
        closeStartTag()
        writer.write("<")
        writer.write(name)
        openElements.addLast(name)
        startTagOpen = true
    }

    /** Belongs to the element just started, so it must come before any content of that element. */
    fun writeAttribute(name: String, value: String?) {
        check(startTagOpen) { "No open start tag for attribute $name" }
        writer.write(" ")
        writer.write(name)
        writer.write("=\"")
        writer.write(escape(value.orEmpty()))
        writer.write("\"")
    }

    fun writeProperty(name: String, value: String?) {
        closeStartTag()
        writer.write("<")
        writer.write(name)
        writer.write(">")
        writer.write(escape(value.orEmpty()))
        writer.write("</")
        writer.write(name)
        writer.write(">")
    }

    fun endElement() {
        // Throws NoSuchElementException when no element is open.
        val name = openElements.removeLast()
        // An element with no content closes as a self-closing tag: startElement("portion")
        // followed by endElement writes <portion/>.
        if (startTagOpen) {
            writer.write("/>")
            startTagOpen = false
        } else {
            writer.write("</")
            writer.write(name)
            writer.write(">")
        }
    }

    fun close() {
        while (openElements.isNotEmpty()) endElement()
        writer.flush()
        writer.close()
    }

    private fun closeStartTag() {
        if (startTagOpen) {
            writer.write(">")
            startTagOpen = false
        }
    }

    /**
     * Escapes all five XML special characters, so a value such as a<b & "c" is written as a&lt;b
     * &amp; &quot;c&quot;.
     */
    private fun escape(value: String): String {
        val out = StringBuilder(value.length)
        for (c in value) {
            when (c) {
                '<' -> out.append("&lt;")
                '>' -> out.append("&gt;")
                '&' -> out.append("&amp;")
                '"' -> out.append("&quot;")
                '\'' -> out.append("&apos;")
                else -> out.append(c)
            }
        }
        return out.toString()
    }
}
