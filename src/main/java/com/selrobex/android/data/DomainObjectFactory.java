/*
 * SAX handler that fills an existing DomainObject tree from XML. Each opening tag pushes a TagCtx
 * naming the object that will get its text: the root object for the outermost tag (or an
 * ErrorResponse when that tag is "error"), a new child from a matching ObjectTagMap, the parent
 * when it has a value setter for the tag, or no object. At the closing tag, the collected text
 * goes to that object's handleProperty, and then a mapping's creationComplete is called. Parsing
 * must go through populate, which sets the root and empties the stack first.
 */
package com.selrobex.android.data;

import android.util.Xml;

import com.selrobex.android.domain.ErrorResponse;

import java.io.InputStream;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class DomainObjectFactory extends DefaultHandler2 {
	private static final String LOG_TAG = "DomainObjectFactory";

	static class TagCtx {
		final DomainObjectFactory factory;
		String localName;
		ObjectTagMap mapping;
		DomainObject createdObject;
		String propertyValue;

		TagCtx(DomainObjectFactory factory, String localName, DomainObject createdObject, ObjectTagMap mapping) {
			this.factory = factory;
			this.localName = localName;
			this.createdObject = createdObject;
			this.mapping = mapping;
		}

		/**
		 * SAX may split one text node over several characters calls, so the pieces are joined;
		 * whitespace between child tags is collected as well.
		 */
		final void appendProperty(String val) {
			if (propertyValue == null) {
				propertyValue = val;
			} else {
				StringBuilder sb = new StringBuilder(200);
				propertyValue = sb.append(propertyValue).append(val).toString();
			}
		}

		final String getProperty() {
			return propertyValue;
		}
	}

	private DomainObject root;
	private Stack tagStack = new Stack();

	/**
	 * The first mapping whose tag name matches, ignoring case, is used; a null parent gives null.
	 */
	private ObjectTagMap findChildMapping(DomainObject parent, String tagName) {
		ObjectTagMap rv = null;
		if (parent != null) {
			ObjectTagMap[] tags = parent.getChildElementMappings();

			for (int i = 0; i < tags.length; i++) {
				if (tags[i].getTagName().equalsIgnoreCase(tagName)) {
					rv = tags[i];
					break;
				}
			}
		}
		
		return rv;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		TagCtx ctx = (TagCtx) tagStack.peek();
		ctx.appendProperty(new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		
		if (tagStack.size() > 0) {
			TagCtx ctx = (TagCtx) tagStack.pop();
			if (ctx.createdObject != null) {
				String prop = ctx.getProperty();
				if (prop != null) {
					// The text goes to the object held for this tag, so a mapped child receives
					// its own text, while a plain value tag delivers its text to the parent.
					ctx.createdObject.handleProperty(ctx.localName, prop);
				}
				
				if (ctx.mapping != null) {
					// Runs after the element's text has been applied, so the mapping gets the
					// populated child; the root tag and value tags have no mapping.
					ctx.mapping.creationComplete(ctx.createdObject);
				}
			}
		}
	}
	
	public void populate(final InputStream is, DomainObject obj) {
		root = obj;
		tagStack.clear();
		try {
			// A checked parse failure is rethrown wrapped in RuntimeException, and runtime
			// exceptions pass through unchanged.
			Xml.parse(is, Xml.Encoding.UTF_8, this);
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				throw new RuntimeException(e);
		}
	}
	
	public void populate(String iStream, DomainObject obj) {
		root = obj;
		tagStack.clear();
		try {
			Xml.parse(iStream, this);
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				throw new RuntimeException(e);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (tagStack.size() == 0) {
			DomainObject createdObject = root;
			// An outermost "error" tag, in any case, sends its content to a new ErrorResponse
			// attached to the root instead of to the root itself.
			if ("error".equalsIgnoreCase(localName)) {
				createdObject = new ErrorResponse();
				root.setErrorResponse((ErrorResponse) createdObject);
			}
			tagStack.push(new TagCtx(this, localName, createdObject, null));
		} else {
			TagCtx top = (TagCtx) tagStack.peek();
			DomainObject parent = top.createdObject;

			ObjectTagMap otm = findChildMapping(parent, localName);

			if (otm != null) {
				DomainObject obj = otm.createObject();
				tagStack.push(new TagCtx(this, localName, obj, otm));
			} else {
				DomainObject co = parent;
				// A tag with neither a mapping nor a setter gets a null target, so its text and
				// the text of all its descendants are dropped, because a null parent finds no
				// mapping.
				if (co != null && !co.hasValueSetter(localName))
					co = null;
				tagStack.push(new TagCtx(this, localName, co, null));
			}
		}
	}
}
