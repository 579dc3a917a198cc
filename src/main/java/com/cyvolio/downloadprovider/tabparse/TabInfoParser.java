package com.cyvolio.downloadprovider.tabparse;

import com.cyvolio.downloadprovider.model.SearchEngine;
import com.cyvolio.downloadprovider.util.ResultXmlHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TabInfoParser extends ResultXmlHandler {

    private List<SearchEngine> tabInfos = new ArrayList<SearchEngine>();
    private SearchEngine currentTab = null;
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
            currentTab.setIconPath(textBuffer.toString().trim());
            textBuffer = null;
        } else if ("page_url".equals(localName)) {
            currentTab.setUrlTemplate(textBuffer.toString().trim());
            textBuffer = null;
        } else if ("encode".equals(localName)) {
            currentTab.setCharset(textBuffer.toString().trim());
            textBuffer = null;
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
        if ("tab_info".equals(localName)) {
            currentTab = new SearchEngine();
        }
        if ("encode".equals(localName) || "title".equals(localName) || "icon".equals(localName)
                || "page_url".equals(localName)) {
            textBuffer = new StringBuilder();
        }
    }
}
