package com.selrobex.android.cores.core_network.util

import android.text.TextUtils
import android.util.Xml
import org.xml.sax.Attributes
import org.xml.sax.SAXException
import org.xml.sax.ext.DefaultHandler2
import java.io.IOException
import java.io.InputStream

class DeepLinkingHandler : DefaultHandler2() {
    private var idType: IdType = IdType.None
    /**
     * Stays Long.MIN_VALUE when no numeric id is found.
     */
    var itemId: Long = Long.MIN_VALUE
        private set

    @Throws(IOException::class, SAXException::class)
    fun parse(inputStream: InputStream) {
        try {
            android.util.Xml.parse(inputStream, Xml.Encoding.UTF_8, this)
        } catch (e: Exception) {
            // DeepLinkingSAXException only stops the parsing early
            if (e is DeepLinkingSAXException)
                return
            // Other failures, checked ones included, reach the caller as RuntimeException.
            if (e is RuntimeException)
                throw e
            throw RuntimeException(e)
        }
    }

    @Throws(SAXException::class)
    override fun startElement(
        uri: String,
        localName: String,
        name: String,
        attributes: Attributes
    ) {
        super.startElement(uri, localName, name, attributes)
        // Only links that come before body are read.
        if (localName.equals("body", ignoreCase = true)) {
            throw DeepLinkingSAXException()
        }
        if (localName.equals("link", ignoreCase = true)) {
            val deepLinkStart = "android-app://"
            for (i in 0 until attributes.length) {
                val linkAttr = attributes.getValue(i)
                if (linkAttr.startsWith(deepLinkStart)) {
                    val idKey = "/id/"
                    // A deep link without "/id/" also ends the scan.
                    var idKeyIndex = linkAttr.indexOf(idKey, 0)
                    if (idKeyIndex == -1) {
                        throw DeepLinkingSAXException()
                    }
                    idKeyIndex++
                    val deepLinkPathInfo = linkAttr.substring(idKeyIndex)
                    if (!TextUtils.isEmpty(deepLinkPathInfo)) {
                        // expected segments: "id", type key, numeric id
                        val deepLinkPathParams = deepLinkPathInfo.split(Regex("/")).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // Fewer than three segments ends the scan with itemId unchanged.
                        if (deepLinkPathParams.size <= 2) {
                            throw DeepLinkingSAXException()
                        }
                        try {
                            // "id/r/42" yields Recipe and 42; a non-numeric id leaves itemId
                            // unchanged, though idType may already be set.
                            idType = IdType.fromValue(deepLinkPathParams[1])
                            itemId = deepLinkPathParams[2].toLong()
                        } catch (ignored: Exception) {
                        }
                        // The first deep-link attribute always ends the scan, whether or not its
                        // values parsed.
                        throw DeepLinkingSAXException()
                    }
                }
            }
        }
    }

    companion object DeepLinkingHandlerCompanion {
        private const val TAG = "DeepLinkingHandler"
    }

    class DeepLinkingSAXException : SAXException()

    enum class IdType {
        Food,
        Recipe,
        None;

        companion object {
            /**
             * Matching is case-insensitive; anything but "f" or "r" is None.
             */
            fun fromValue(value: String): IdType {
                if ("f".equals(value, ignoreCase = true))
                    return Food
                return if ("r".equals(value, ignoreCase = true)) Recipe else None
            }
        }
    }
}
