package com.selrobex.android.data

import android.text.TextUtils
import android.util.Xml
import java.io.IOException
import java.io.InputStream
import org.xml.sax.Attributes
import org.xml.sax.SAXException
import org.xml.sax.ext.DefaultHandler2

/**
 * SAX handler that scans a page header for the first android-app link and stops parsing by
 * throwing once it has a result or reaches the body tag.
 */
class DeepLinkingHandler : DefaultHandler2() {
    enum class DeepLinkTarget {
        Food, Recipe, None;

        companion object {
            /**
             * Parse value to [DeepLinkTarget]
             * Please note that parse MUST be case insensitive
             */
            fun fromValue(value: String): DeepLinkTarget =
                when {
                    "f".equals(value, true) -> Food
                    "r".equals(value, true) -> Recipe
                    else -> None
                }
        }
    }

    /**
     * Long.MIN_VALUE means no id was read; it stays so when no link is found or the id segment is
     * not a number.
     */
    private var linkId = Long.MIN_VALUE
    private var target: DeepLinkTarget = DeepLinkTarget.None

    fun getLinkId(): Long {
        return linkId
    }

    @Throws(IOException::class, SAXException::class)
    fun parse(inputStream: InputStream) {
        try {
            // DeepLinkingSAXException is the normal early stop and is swallowed; any other failure
            // is rethrown unchecked, wrapped in RuntimeException if needed.
            android.util.Xml.parse(inputStream, Xml.Encoding.UTF_8, this)
        } catch (e: Exception) {
            when (e) {
                is DeepLinkingSAXException -> return
                else -> throw if (e is RuntimeException) e else RuntimeException(e)
            }
        }
    }

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, name: String, attributes: Attributes) {
        super.startElement(uri, localName, name, attributes)

        // If the `body` tag is reached, the header is complete
        if (localName.equals("body", true)) throw DeepLinkingSAXException()
        if (!localName.equals("link", true)) return
        // Search the link attributes for an android-app deep link
        loop@ for (i in 0 until attributes.length) {
            val value = attributes.getValue(i)
            // Only attribute values using the android-app scheme are considered; other attributes
            // of the link tag are skipped.
            if (!value.startsWith("android-app://")) continue
            // truncate uri from the "/id/" marker to get "id/<type>/<value>"
            val linkValue =
                value.indexOf("/id/")
                    .takeUnless { it == -1 }
                    ?.let { // exclude "/"
                        value.substring(it+1)
                    }
                    ?: throw DeepLinkingSAXException()
            if (TextUtils.isEmpty(linkValue)) continue@loop
            val segment  = linkValue.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()

            // Fewer than three segments, as in "id/f", ends parsing with no result.
            if (segment.size <= 2) {
                // dividing by "/" results into [0] = "id", [1] = <type>, [2] = <value>
                throw DeepLinkingSAXException()
            } else {
                try { // link value structure is "id/<type>/<value>" where <type>: f - food, r - recipe
                    target = DeepLinkTarget.fromValue(segment[1])
                    // A non-numeric id is swallowed below, leaving linkId unchanged even though
                    // target was already set.
                    linkId = segment[2].toLong()
                } catch (e: Exception) {
                }
            }

            // The first android-app link ends the parse whether or not it produced an id.
            throw DeepLinkingSAXException()
        }
    }

    class DeepLinkingSAXException : SAXException()
}
