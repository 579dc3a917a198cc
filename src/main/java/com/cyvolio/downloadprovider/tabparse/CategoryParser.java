/*
 * Builds a list of CategoryItem objects from a SAX stream. Each tab_info element starts a new
 * item, and each recognised child element collects its text into a buffer. When the child closes,
 * its trimmed text is copied onto the current item, and when tab_info closes the item is appended
 * to the list that parseResult returns. Callbacks must arrive in document order, because the
 * current item and the buffer are shared between them.
 */
package com.cyvolio.downloadprovider.tabparse;

import com.cyvolio.downloadprovider.model.CategoryItem;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.ResultXmlHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class CategoryParser extends ResultXmlHandler {

    /**
     * Filled in document order; parseResult hands out this same list, holding every tab_info that
     * has closed so far.
     */
    private List<CategoryItem> items = new ArrayList<CategoryItem>();
    private CategoryItem currentItem = null;
    /**
     * Non-null only between the start and end of a recognised child element, so whitespace and
     * text between elements are dropped.
     */
    private StringBuilder textBuffer;

    @Override
    public Object parseResult() {
        return items;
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
        // Matching uses localName, so the SAX parser must report local names. Each branch trims
        // and stores the text, then clears the buffer so later stray text is not appended to it.
        if ("big_icon".equals(localName)) {
            currentItem.setBigIcon(textBuffer.toString().trim());
            textBuffer = null;
        } else if ("classfication".equals(localName)) {
            // The trimmed text must be a whole number, e.g. " 12 " gives 12; anything else makes
            // parseInt throw NumberFormatException, which ends the parse.
            currentItem.setClassification(Integer.parseInt(textBuffer.toString().trim()));
            textBuffer = null;
        } else if ("name".equals(localName)) {
            currentItem.setName(textBuffer.toString().trim());
            textBuffer = null;
        } else if ("small_icon".equals(localName)) {
            currentItem.setSmallIcon(textBuffer.toString().trim());
            textBuffer = null;
        } else if ("url".equals(localName)) {
            currentItem.setUrl(textBuffer.toString().trim());
            textBuffer = null;
        } else if ("tab_info".equals(localName)) {
            LogUtil.log("web", "item=" + currentItem);
            // The item is added only on the closing tag, so a tab_info whose end tag is never
            // reached is not in the result.
            items.add(currentItem);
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
            currentItem = new CategoryItem();
        }
        if ("big_icon".equals(localName) || "classfication".equals(localName)
                || "name".equals(localName) || "small_icon".equals(localName)
                || "url".equals(localName)) {
            textBuffer = new StringBuilder();
        }
    }
}
