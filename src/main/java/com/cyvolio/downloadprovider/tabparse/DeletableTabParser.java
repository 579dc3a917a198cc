/*
 * Turns a SAX stream of tab_info records into SiteNavigation objects, each with a name, an icon
 * URL, a page URL and a deletable flag. startElement creates the tab and opens a text buffer for
 * each leaf element, and characters fills that buffer. endElement trims the text onto the current
 * tab and appends the tab when tab_info closes; parseResult returns the accumulated list.
 */
package com.cyvolio.downloadprovider.tabparse;

import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.util.ResultXmlHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DeletableTabParser extends ResultXmlHandler {

    private List<SiteNavigation> tabInfos = new ArrayList<SiteNavigation>();
    private SiteNavigation currentTab = null;
    /**
     * Text is collected only while this is non-null, that is, after one of the four leaf elements
     * has started.
     */
    private StringBuilder textBuffer;

    @Override
    public Object parseResult() {
        return tabInfos;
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
        if ("title".equals(localName)) {
            currentTab.setName(textBuffer.toString().trim());
            textBuffer = null;
        } else if ("icon".equals(localName)) {
            currentTab.setIconUrl(textBuffer.toString().trim());
            textBuffer = null;
        } else if ("page_url".equals(localName)) {
            currentTab.setUrl(textBuffer.toString().trim());
            textBuffer = null;
        } else if ("deletable".equals(localName)) {
            // Only a trimmed value of exactly 1 marks the tab deletable; "0" or "2" give false,
            // and non-numeric text throws NumberFormatException.
            currentTab.setDeletable(Integer.parseInt(textBuffer.toString().trim()) == 1);
        } else if ("tab_info".equals(localName)) {
            tabInfos.add(currentTab);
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
        // A new tab replaces the previous one here; the earlier tab is already in the list if its
        // tab_info closed.
        if ("tab_info".equals(localName)) {
            currentTab = new SiteNavigation();
        }
        if ("title".equals(localName) || "icon".equals(localName) || "page_url".equals(localName)
                || "deletable".equals(localName)) {
            textBuffer = new StringBuilder();
        }
    }
}
