/*
 * Builds a tree of domain objects from XML by acting as the SAX handler for Android's Xml parser.
 * parseStream or parseString stores the caller's root and clears the frame stack, then the parser
 * calls startElement, characters and endElement in document order. Each open element gets a
 * ParseFrame naming the object that receives its text, or null when it has none. The root element
 * goes to the given root, or to a new ErrorResponse when it is named "error". Deeper elements
 * reach objects through the parent's ElementMapping list, or fall back to the parent's value
 * setters. Root and stack live in the instance, so each parse resets them.
 */
package com.selrobex.android.cores.core_entity.domain

import android.util.Xml
import org.xml.sax.Attributes
import org.xml.sax.SAXException
import org.xml.sax.ext.DefaultHandler2
import java.io.IOException
import java.io.InputStream
import java.util.Stack

class DomainObjectFactory : DefaultHandler2() {
    private var root: DomainObject? = null
    private val elementStack = Stack<ParseFrame>()

    /**
     * One open XML element: its local name, the object its text goes to (null means the text is
     * dropped), and the mapping that produced that object, if any.
     */
    private inner class ParseFrame internal constructor(
        private val localName: String,
        private val domainObject: DomainObject?,
        private val mapping: ElementMapping?
    ) {
        private var text: String? = null

        // SAX may report one text run in several characters calls, so pieces are joined; text
        // stays null when no call arrived.
        internal fun appendText(chars: String) {
            if (text == null) {
                text = chars
            } else {
                text += chars
            }
        }

        fun getDomainObject(): DomainObject? {
            return domainObject
        }

        internal fun getLocalName(): String {
            return localName
        }

        internal fun getMapping(): ElementMapping? {
            return mapping
        }

        internal fun getText(): String? {
            return text
        }
    }

    /**
     * Compares names ignoring case, so a mapping for "event" also matches "Event"; the first match
     * in the collection's order wins, and a null parent yields null.
     */
    private fun findChildMapping(element: DomainObject?, localName: String?): ElementMapping? {
        if (element == null)
            return null

        val childMappings = element.getChildElementMappings()

        for (mapping in childMappings) {
            val mappingName = mapping.getElementName()
            if (mappingName.equals(localName, ignoreCase = true)) {
                return mapping
            }
        }
        return null
    }


    /**
     * Passes each attribute to the object by local name, skipping any whose name or value is null
     * or blank, and doing nothing when there is no object.
     */
    private fun applyAttributes(attributes: Attributes, element: DomainObject?) {
        val attributeCount = attributes.length
        if (attributeCount > 0) {
            for (i in 0 until attributeCount) {
                val localName = attributes.getLocalName(i)
                val `val` = attributes.getValue(i)

                if (localName != null && !localName.isBlank()) {
                    if (`val` != null && !`val`.isBlank()) {
                        if (element != null) {
                            element.handleAttributes(localName, `val`)
                        }
                    }
                }
            }
        }
    }

    @Throws(IOException::class, SAXException::class)
    fun parseStream(input: InputStream, root: DomainObject) {
        this.root = root
        elementStack.clear()

        try {
            Xml.parse(input, Xml.Encoding.UTF_8, this)
        } catch (e: Exception) {
            when (e) {
                is RuntimeException -> throw e
                else -> throw RuntimeException(e)
            }
        }

    }

    @Throws(SAXException::class)
    override fun characters(ch: CharArray, start: Int, length: Int) {
        super.characters(ch, start, length)
        // Text goes to the innermost open element; whitespace between child tags is reported too
        // and is added to the enclosing frame's text.
        val pf = elementStack.peek()
        pf.appendText(String(ch, start, length))
    }

    fun parseString(xml: String, root: DomainObject) {
        this.root = root
        elementStack.clear()

        try {
            Xml.parse(xml, this)
        } catch (e: Exception) {
            when (e) {
                is RuntimeException -> throw e
                else -> throw RuntimeException(e)
            }
        }

    }

    @Throws(SAXException::class)
    override fun endElement(
        uri: String,
        localName: String,
        name: String
    ) {
        super.endElement(uri, localName, name)
        // On close, the frame's collected text is handed to its object under the element's own
        // name, then the mapping gets the finished object. For a frame that targets its parent
        // through a value setter, this sets a property on the parent.
        if (elementStack.size > 0) {
            val pf = elementStack.pop()
            val domainObject = pf.getDomainObject()
            if (domainObject != null) {
                val text = pf.getText()
                if (text != null) {
                    domainObject.handleProperty(pf.getLocalName(), text)
                }
                val mapping = pf.getMapping()
                mapping?.setElement(domainObject)
            }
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

        var element: DomainObject?

        when (elementStack.size) {
            0 -> {
                // The root frame never has a mapping, and attributes on the root element are not
                // applied.
                element = root

                if ("error".equals(localName, ignoreCase = true)) {
                    // An "error" root is attached to the caller's root, and the rest of the
                    // document fills the ErrorResponse instead.
                    val errorResponse = ErrorResponse()
                    if (element != null) {
                        element.setErrorResponse(errorResponse)
                    }
                    element = errorResponse
                }
                elementStack.push(
                    ParseFrame(
                        localName,
                        element,
                        null
                    )
                )
            }
            else -> {
                val parent = elementStack.peek().getDomainObject()

                val mapping = findChildMapping(parent, localName)

                when (mapping) {
                    null -> {
                        // With no mapping, a child whose name has a value setter on the parent is
                        // read as a property of the parent, e.g. <name>x</name> ends as
                        // handleProperty("name", "x") on the parent. Otherwise the frame gets
                        // null, so the element and everything inside it are ignored, because a
                        // null parent finds no mappings.
                        if (parent != null && parent.hasValueSetter(localName)) {
                            element = parent
                        } else {
                            element = null
                        }
                        elementStack.push(
                            ParseFrame(
                                localName,
                                element,
                                null
                            )
                        )
                    }
                    else -> {
                        // getElement on a mapping creates the child object, and in the mappings
                        // shown it also adds that object to its container; attributes are applied
                        // only in this branch.
                        element = mapping.getElement()
                        elementStack.push(
                            ParseFrame(
                                localName,
                                element,
                                mapping
                            )
                        )
                        applyAttributes(attributes, element)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "DomainObjectFactory"
    }

}
