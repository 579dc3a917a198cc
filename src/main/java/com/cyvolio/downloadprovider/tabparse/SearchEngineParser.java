/*
 * Builds a list of SearchEngine objects from a SAX stream. Each tab_info element starts a new
 * engine, and the trimmed text of its title, icon, page_url and encode children becomes the
 * engine's name, icon path, URL template and charset. parseResult returns the list filled so far,
 * and ContentLoader calls it after the parse ends.
 */
package com.cyvolio.downloadprovider.tabparse;

import com.cyvolio.downloadprovider.model.SearchEngine;
import com.cyvolio.downloadprovider.util.ResultXmlHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SearchEngineParser extends ResultXmlHandler {

    /**
     * Engines in document order. Every parseResult call returns this same list object.
     */
    private List<SearchEngine> engines = new ArrayList<SearchEngine>();
    private SearchEngine currentEngine = null;
    /**
     * Non-null only between the start and end of one of the four text elements, so text found
     * anywhere else is dropped.
     */
    private StringBuilder textBuffer;

    @Override
    public Object parseResult() {
        return engines;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String content = new String(ch, start, length);
        if (null != textBuffer) {
            textBuffer.append(content);
        }

    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        // Matching is on localName, which a SAX parser fills only when it is namespace aware, as
        // ContentLoader sets it.
        if ("title".equals(localName)) {
            currentEngine.setName(textBuffer.toString().trim());
            textBuffer = null;
        } else if ("icon".equals(localName)) {
            currentEngine.setIconPath(textBuffer.toString().trim());
            textBuffer = null;
        } else if ("page_url".equals(localName)) {
            currentEngine.setUrlTemplate(textBuffer.toString().trim());
            textBuffer = null;
        } else if ("encode".equals(localName)) {
            currentEngine.setCharset(textBuffer.toString().trim());
            textBuffer = null;
        } else if ("tab_info".equals(localName)) {
            // The engine is added when its tab_info closes, after all its child fields have been
            // set.
            engines.add(currentEngine);
        }
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        super.error(e);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if ("tab_info".equals(localName)) {
            currentEngine = new SearchEngine();
        }
        // A fresh buffer for each element, so text from one field never leaks into the next.
        if ("encode".equals(localName) || "title".equals(localName) || "icon".equals(localName)
                || "page_url".equals(localName)) {
            textBuffer = new StringBuilder();
        }
    }
}
