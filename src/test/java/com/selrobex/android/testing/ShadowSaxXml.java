/*
 * Replaces both android.util.Xml.parse overloads. Each builds an InputSource from its input, and
 * they share one read method that drives the caller's ContentHandler through the JDK's SAX parser.
 */
package com.selrobex.android.testing;

import android.util.Xml;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** Test host only: Robolectric has no native expat behind android.util.Xml.parse; the JDK's SAX parser reads the same XML. */
@Implements(Xml.class)
public class ShadowSaxXml {

    @Implementation
    protected static void parse(String xml, ContentHandler handler) throws SAXException {
        read(new InputSource(new StringReader(xml)), handler);
    }

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws IOException, SAXException {
        InputSource source = new InputSource(in);
        // Xml.Encoding constants use underscores (UTF_8, ISO_8859_1), while the parser takes
        // charset names with hyphens, so UTF_8 becomes UTF-8.
        source.setEncoding(encoding.name().replace('_', '-'));
        read(source, handler);
    }

    private static void read(InputSource source, ContentHandler handler) throws SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // With namespace awareness on, the handler gets namespace URIs and local names in
            // startElement and prefix mapping calls.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(source);
        } catch (IOException | javax.xml.parsers.ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }
}
