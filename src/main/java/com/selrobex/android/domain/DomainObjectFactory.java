/*
 * Parses XML with SAX and writes it onto a tree of domain objects. A stack holds one TagCtx per
 * open element. The outermost element is bound to the given root; a child element either creates a
 * new object through a matching ObjectTagMap of its parent, or is treated as a property of the
 * parent, or is ignored. Text is collected per element and passed to handleProperty when the
 * element closes, followed by creationComplete for mapped children.
 */
package com.selrobex.android.domain;

import android.util.Xml;

import com.selrobex.android.util.Logger;

import java.io.InputStream;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class DomainObjectFactory extends DefaultHandler2 {

    private final static String LOG_TAG = "DomainObjectFactory";
    private Stack<TagCtx> tagStack = new Stack<TagCtx>();
    private DomainObject root;

    /**
     * Populate the object from the xml
     *
     * @param xmlData The xml data to populate
     * @param root    The object to populate
     */
    public void populate(String xmlData, DomainObject root) {
        this.root = root;
        // Resetting root and the stack lets one instance parse documents one after another; the
        // shared fields mean it cannot parse two at once.
        tagStack.clear();
        try {
            Xml.parse(xmlData, this);
        } catch (Exception e) {
            // Runtime exceptions pass through unchanged; checked ones, such as SAXException or
            // IOException, are wrapped in a RuntimeException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * @param xmlDataStream The input stream of the xml data to populate from
     * @param root          The object to populate
     */
    public void populate(InputStream xmlDataStream, DomainObject root) {
        this.root = root;
        tagStack.clear();
        try {
            // The stream is decoded as UTF-8.
            Xml.parse(xmlDataStream, Xml.Encoding.UTF_8, this);
        } catch (Exception e) {
            Logger.e(LOG_TAG, e);
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws org.xml.sax.SAXException {
        super.startElement(uri, localName, name, attributes);

        if (tagStack.size() == 0) {
            // The outermost element maps to root whatever its name.
            tagStack.push(new TagCtx(localName, root, null));
        } else {
            TagCtx parctx = tagStack.peek();
            DomainObject p = parctx.createdObject;
            DomainObject createdObject = null;
            ObjectTagMap tm = findChildMapping(p, localName);
            if (tm != null) {
                createdObject = tm.createObject();
                tagStack.push(new TagCtx(localName, createdObject, tm));
            } else {
                if (p == null || !p.hasValueSetter(localName)) {
                    // An unknown element gets a null object, so its text is dropped and each of
                    // its descendants, whose parent is null, is ignored too.
                    p = null;
                }
                // For a property element the parent itself is pushed, so when the element ends the
                // parent receives handleProperty with this tag name and its text.
                tagStack.push(new TagCtx(localName, p, null));
            }
        }
    }

    private ObjectTagMap findChildMapping(DomainObject p, String localName) {
        ObjectTagMap rez = null;
        if (p != null) {
            for (ObjectTagMap tm : p.getChildElementMappings()) {
                // Matching is case-insensitive, and the first mapping with that tag name wins.
                if (tm.getTagName().equalsIgnoreCase(localName)) {
                    rez = tm;
                    break;
                }
            }
        }
        return rez;
    }

    @Override
    public void endElement(String uri, String localName, String name) throws org.xml.sax.SAXException {
        super.endElement(uri, localName, name);
        if (tagStack.size() > 0) {
            TagCtx ctx = tagStack.pop();
            if (ctx.createdObject != null) {
                String pv = ctx.getProperty();
                if (pv != null) {
                    // A mapped child also receives its own tag name with any text directly inside
                    // it, including whitespace between its child elements.
                    ctx.createdObject.handleProperty(ctx.localName, pv);
                }
                if (ctx.mapping != null) {
                    ctx.mapping.creationComplete(ctx.createdObject);
                }
            }
        }
    }

    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        super.characters(chars, start, length);
        TagCtx ctx = tagStack.peek();
        // SAX may deliver one text node in several chunks, so the chunks are concatenated.
        ctx.appendProperty(new String(chars, start, length));
    }

    private class TagCtx {

        String localName;
        DomainObject createdObject;
        ObjectTagMap mapping;
        String propertyValue;

        private TagCtx(String localName, DomainObject createdObject, ObjectTagMap mapping) {
            super();
            this.localName = localName;
            this.createdObject = createdObject;
            this.mapping = mapping;
        }

        private void appendProperty(String pv) {
            if (propertyValue == null) {
                propertyValue = pv;
            } else {
                propertyValue += pv;
            }
        }

        private String getProperty() {
            return propertyValue;
        }
    }
}
